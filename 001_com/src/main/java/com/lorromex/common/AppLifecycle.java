package com.lorromex.common;

/**
 * Marks a time when the app must not quit, e.g. while a file dialog is open; a quit asked for
 * then (on the Mac) is refused.
 */
public class AppLifecycle
{
	private static String guardedBy;
	private static boolean quitCheckAdded;

	public static synchronized boolean isGuarded()
	{
		return guardedBy != null;
	}

	/** From now until unguard, quitting is refused; reason says why (e.g. the dialog's title). */
	public static synchronized void guard(String reason)
	{
		guardedBy = reason == null ? "" : reason;
		Logger3.info("App guarded against quit: " + guardedBy);
		if (!quitCheckAdded && PlatformUtils.isMac())
		{
			quitCheckAdded = true;
			AppQuitManager.addQuitCheck(() -> !isGuarded());
		}
	}

	/** Tells the user of a failure, by its message key. */
	public static void showMessage(String key)
	{
		ErrorNotifier.show(key);
	}

	public static synchronized void unguard()
	{
		Logger3.info("App no longer guarded against quit: " + guardedBy);
		guardedBy = null;
	}
}
