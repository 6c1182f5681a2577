package com.lorromex.edit.tools;

import com.lorromex.editor.Alerts;

/**
 * Alert shown on the event thread. Its callback passes the task's finished flag on once the alert
 * ends.
 */
class AlreadyRecordingNotice implements Runnable {
	
	/** The task. */
	final RecordTask task;

	/**
	 * Instantiates a new already recording notice.
	 *
	 * @param task the task
	 */
	AlreadyRecordingNotice(RecordTask task) {
		this.task = task;
	}

	/**
	 * run
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		Alerts.showAlert(task.owner.properties.getText(task.owner.name, "recorder.already"),
				new AlreadyRecordingCallback(this));
	}
}
