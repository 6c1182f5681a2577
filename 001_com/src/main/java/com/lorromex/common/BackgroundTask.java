/*
 * Runs doInBackground on a SwingWorker thread, then calls onComplete on the event thread with null
 * on success or the failure.
 */
package com.lorromex.common;

import java.awt.AWTException;

import javax.swing.SwingWorker;

public abstract class BackgroundTask {
	private SwingWorker worker;
	public BackgroundTask() {
		worker = new BackgroundTaskWorker(this);
	}
	
	public void execute() {
		worker.execute();
	}
	
	public abstract Object doInBackground() throws AWTException; // called on background thread
	
	public abstract void onComplete(Throwable t); // called on event thread
	
}
