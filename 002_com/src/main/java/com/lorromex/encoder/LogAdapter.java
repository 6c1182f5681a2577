/*
 * Forwards the play package's log callbacks to the common Log. StreamReader installs it through
 * PlayLogger.setListener.
 */
package com.lorromex.encoder;

import com.lorromex.common.Log;
import com.lorromex.play.LogListener;

class LogAdapter implements LogListener {
	final StreamReader reader;

	LogAdapter(StreamReader reader) {
		this.reader = reader;
	}

	public void logInfo(String string) {
		Log.info(string);
	}

	public void logWarning(String string) {
		Log.warning(string);
	}

	public void logError(Throwable t) {
		Log.error(t);
	}

	public void logError(String string, Throwable t) {
		Log.error(string, t);
	}
}
