/*
 * Repaints the controls panel of the edit controls reached through its PlaybackListener.
 */
package com.lorromex.edit;

class RepaintTask
	implements Runnable {
	final PlaybackListener owner;

	RepaintTask(PlaybackListener owner1) {
		this.owner = owner1;
	}

	@Override
	public void run() {
		this.owner.owner.controlsPanel.refreshDisplay();
	}
}
