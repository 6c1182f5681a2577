/*
 * Drops the owner's waveform image and refreshes its controls, the same steps as
 * ResetActionListener.
 */
package com.lorromex.edit;

class ResetTask
	implements Runnable {
	final EditControls owner;

	ResetTask(EditControls owner1) {
		this.owner = owner1;
	}

	@Override
	public void run() {
		this.owner.waveformImage = null;
		this.owner.refreshControls();
	}
}
