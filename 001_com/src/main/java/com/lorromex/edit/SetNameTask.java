/*
 * Sets the owner's focused name, drops the cached frame and waveform, then rebuilds items and
 * refreshes the panel.
 */
package com.lorromex.edit;

class SetNameTask
	implements Runnable {
	final String name;
	final EditControls owner;

	SetNameTask(EditControls owner1, String name1) {
		this.owner = owner1;
		this.name = name1;
	}

	@Override
	public void run() {
		this.owner.focusedName = this.name;
		this.owner.cachedFrame = null;
		this.owner.cachedWaveform = null;
		this.owner.rebuildItems();
		this.owner.controlsPanel.refreshDisplay();
	}
}
