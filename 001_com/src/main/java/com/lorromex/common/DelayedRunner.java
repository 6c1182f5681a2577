/*
 * Runs a Runnable once after the delay on Swing's event thread through a non-repeating Timer; the
 * returned timer can be stopped to cancel it. runLater and schedule are aliases.
 */
package com.lorromex.common;

import javax.swing.Timer;

public class DelayedRunner {
	public static Timer runAfterDelay(int delayMillis, Runnable runnable) {
		Timer timer = new Timer(delayMillis, new RunnableActionListener(runnable));
		timer.setRepeats(false);
		timer.start();
		return timer;
	}

	public static Timer runLater(int delayMillis, Runnable runnable) { return runAfterDelay(delayMillis, runnable); }
	public static Timer schedule(int delayMillis, Runnable runnable) { return runAfterDelay(delayMillis, runnable); }
}
