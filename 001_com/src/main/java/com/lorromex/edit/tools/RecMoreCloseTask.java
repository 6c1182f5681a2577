package com.lorromex.edit.tools;

import com.lorromex.common.ResultCallback;
import com.lorromex.editor.Alerts;

class RecMoreCloseTask implements Runnable {
	
	/** The callback. */
	final ResultCallback callback;

	/** The owner. */
	final RecMore owner;

	/**
	 * Instantiates a new rec more close task.
	 *
	 * @param owner the owner
	 * @param callback the callback
	 */
	RecMoreCloseTask(RecMore owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	/**
	 * run
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Hides the blocking alert first, then reports false: this close never counts as a
		// finished recording.
		Alerts.hideBlocking();
		callback.onResult(false);
	}
}
