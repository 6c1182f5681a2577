package com.lorromex.common;

/** Another name for Logger3. */
public class Log extends Logger3
{
}
