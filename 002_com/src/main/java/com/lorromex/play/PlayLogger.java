package com.lorromex.play;

/** Where the player's log goes: the listener set, or standard error while none is set. */
public class PlayLogger {
	private static volatile LogListener listener;

	public static void setListener(LogListener logListener) {
		listener = logListener;
	}

	static void info(String message) {
		LogListener l = listener;
		if (l != null)
			l.logInfo(message);
		else
			System.err.println(message);
	}

	static void warning(String message) {
		LogListener l = listener;
		if (l != null)
			l.logWarning(message);
		else
			System.err.println("WARNING: " + message);
	}

	static void error(String message, Throwable t) {
		LogListener l = listener;
		if (l != null)
			l.logError(message, t);
		else {
			System.err.println(message);
			t.printStackTrace();
		}
	}

	/** For the player's other packages. */
	public static void logInfo(String message) {
		info(message);
	}

	public static void logWarning(String message) {
		warning(message);
	}
}
