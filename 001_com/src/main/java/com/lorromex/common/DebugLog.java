package com.lorromex.common;

/** Another name for Logger3. */
public class DebugLog extends Logger3
{
}
