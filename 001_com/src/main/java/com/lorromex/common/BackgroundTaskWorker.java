/*
 * Adapts a BackgroundTask to SwingWorker: the work runs off the event thread, and done, on the
 * event thread, turns the outcome into one Throwable for onComplete.
 */
package com.lorromex.common;

import java.awt.AWTException;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

class BackgroundTaskWorker extends SwingWorker {

	final BackgroundTask task;
	BackgroundTaskWorker(BackgroundTask task) {
		this.task = task;
	}
	@Override
	protected Object doInBackground() throws AWTException {
		return task.doInBackground();
	}
	
	@Override
	protected void done() {
		// Stays null when get returns normally; the value returned by doInBackground is discarded.
		Throwable error = null;
		try { 
			get();
		}
		catch(ExecutionException e) {
			Logger3.handleExceptionMessage(e, "ProtectedSwingWorker exception detected.");
			error = e.getCause();
		}
		catch(Throwable t) {
			Logger3.handleExceptionMessage(t, "ProtectedSwingWorker exception detected.");
			error = t;
		}
		try {
			task.onComplete(error);
		}
		catch(Throwable t) {
			Logger3.handleExceptionMessage(t, "ProtectedSwingWorker exception detected.");
			throw t;
		}
	}

}
