/*
 * CopyResetTask posts this to the event thread when its timer fires, and it returns the copy panel
 * to its "Copy" card.
 */
package com.lorromex.tray.components;

/**
 * Resets the copy data
 */
class CopyResetRunnable implements Runnable {
	final CopyResetTask timerTask;

	CopyResetRunnable(CopyResetTask copyResetTask) {
		timerTask = copyResetTask;
	}

	@Override
	public void run() {
		timerTask.clickListener.actionLabel.copyCardLayoutPanel.showCard("Copy");
	}
}
