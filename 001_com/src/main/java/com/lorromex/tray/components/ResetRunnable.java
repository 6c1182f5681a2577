/*
 * Switches the copy button's card panel back to Normal. ResetTimerTask queues it on the event
 * dispatch thread.
 */
package com.lorromex.tray.components;

class ResetRunnable implements Runnable {
	final ResetTimerTask task;

	 ResetRunnable(final ResetTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.handler.label.copyUploadedUrlToClipboardCardLayoutPanel.showCard("Normal");
	}
}
