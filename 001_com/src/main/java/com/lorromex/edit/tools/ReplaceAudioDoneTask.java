package com.lorromex.edit.tools;

import com.lorromex.editor.Alerts;
import com.lorromex.modify.OverlayActionHolder;

 class ReplaceAudioDoneTask implements Runnable {
	
	/** The task. */
	 final ReplaceAudioTask task;

	/**
	 * Instantiates a new replace audio done task.
	 *
	 * @param task the task
	 */
	 ReplaceAudioDoneTask(ReplaceAudioTask task) {
		this.task = task;
	}

	/**
	 * run
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// onDone runs while overlay actions are still enabled and the panel is still shown.
		task.onDone.run();
		OverlayActionHolder.setEnabled(false);
		Alerts.hidePanel();
	}
}
