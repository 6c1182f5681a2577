package com.lorromex.edit.tools;

import com.lorromex.common.AppContext;
import com.lorromex.editor.Alerts;

 class RecordFinishTask implements Runnable {
	
	/** The task. */
	final RecordTask task;

	/**
	 * Instantiates a new record finish task.
	 *
	 * @param task the task
	 */
	 RecordFinishTask(RecordTask task) {
		this.task = task;
	}

	/**
	 * run
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// The callback runs before the alert is hidden and busy cleared, so it still sees the app
		// busy.
		task.callback.onResult(task.finished);
		Alerts.hideBlocking();
		AppContext.setBusy(false);
	}
}
