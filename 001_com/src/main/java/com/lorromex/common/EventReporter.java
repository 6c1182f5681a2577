package com.lorromex.common;

/** Tells the program that started this one about events, e.g. "onExit". */
public interface EventReporter
{
	void report(String name, String... args);

	void flush();
}
