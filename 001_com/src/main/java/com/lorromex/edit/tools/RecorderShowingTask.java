package com.lorromex.edit.tools;

import com.lorromex.editor.Alerts;

import java.awt.EventQueue;

 class RecorderShowingTask implements Runnable {
	
	/** The task. */
	 final RecordTask task;

	/**
	 * Instantiates a new recorder showing task.
	 *
	 * @param task the task
	 */
	 RecorderShowingTask(RecordTask task) {
		this.task = task;
	}

	/**
	 * run
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// The blocking alert is shown first; the busy flag is set in a later event-queue turn.
		Alerts.showBlockingAlert(task.owner.properties.getText(task.owner.name, "recorder.showing"), false);
		EventQueue.invokeLater(new ShowRecorderTask(this));
	}
}
