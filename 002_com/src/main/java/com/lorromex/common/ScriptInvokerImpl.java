package com.lorromex.common;

/**
 * The script calls of the desktop app, which has no page to call: each goes to standard output
 * as a CALLBACK line for the program that started it (see ConsoleCallbackCaller).
 */
public class ScriptInvokerImpl extends ConsoleCallbackCaller implements ScriptInvoker
{
	@Override
	public Object invoke(String method, String... args)
	{
		return call(method, args);
	}
}
