package com.lorromex.common;

/** Reports each event as a CALLBACK line on standard output (see ConsoleCallbackCaller). */
public class DefaultEventReporter implements EventReporter
{
	private final ConsoleCallbackCaller out = new ConsoleCallbackCaller();

	public void report(String name, String... args)
	{
		out.call(name, args);
	}

	public void flush()
	{
		System.out.flush();
	}
}
