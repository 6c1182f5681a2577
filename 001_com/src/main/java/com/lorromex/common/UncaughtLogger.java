/*
 * Logs any uncaught exception with the failing thread's name; a failure inside logging is
 * swallowed so the handler never throws.
 */
package com.lorromex.common;

import java.lang.Thread.UncaughtExceptionHandler;

final class UncaughtLogger implements UncaughtExceptionHandler {
	
	final Thread thread;
	UncaughtLogger(Thread thread) {
		this.thread = thread;
	}

	public void uncaughtException(Thread t, Throwable e) {
		try { Logger3.handleExceptionMessage(e,"Uncaught exception in thread \"%s\": ", t.getName()); } catch(Throwable tt) {}
	}
}
