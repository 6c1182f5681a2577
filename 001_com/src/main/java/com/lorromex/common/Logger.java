package com.lorromex.common;

/** Another name for Logger3. */
public class Logger extends Logger3
{
}
