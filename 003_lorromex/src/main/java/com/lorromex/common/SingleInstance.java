package com.lorromex.common;

/** RunningApps under the name its callers use. */
public class SingleInstance extends RunningApps
{
}
