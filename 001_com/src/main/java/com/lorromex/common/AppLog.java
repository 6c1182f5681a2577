package com.lorromex.common;

/** Another name for Logger3. */
public class AppLog extends Logger3
{
}
