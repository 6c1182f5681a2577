package com.lorromex.common;

/** Receives the script calls an applet makes: a function name and its arguments. */
public interface AppletEventListener
{
	Object runCommand(String function, String... args);
}
