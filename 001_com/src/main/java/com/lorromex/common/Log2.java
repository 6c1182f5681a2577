package com.lorromex.common;

/** Another name for Logger3. */
public class Log2 extends Logger3
{
}
