package com.lorromex.common;

/** While a dialog is open, the app must not quit (see AppLifecycle); unlock when it closes. */
public class WindowHelper
{
	public static void lock(Object dialog)
	{
		AppLifecycle.guard(String.valueOf(dialog));
	}

	public static void unlock(Object dialog)
	{
		AppLifecycle.unguard();
	}
}
