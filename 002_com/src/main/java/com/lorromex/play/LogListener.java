package com.lorromex.play;

/** Takes what the player logs. */
public interface LogListener {
	void logInfo(String message);

	void logWarning(String message);

	void logError(Throwable t);

	void logError(String message, Throwable t);
}
