/*
 * Makes the given value store the owner's selected item, drops the cached frame and waveform, then
 * rebuilds items and refreshes the panel; null clears the selection.
 */
package com.lorromex.edit;

class SelectMarkTask
	implements Runnable {
	final ValueStore mark;
	final EditControls owner;

	SelectMarkTask(EditControls owner1, ValueStore markRemoved1) {
		this.owner = owner1;
		this.mark = markRemoved1;
	}

	@Override
	public void run() {
		this.owner.selectedItem = this.mark;
		this.owner.cachedFrame = null;
		this.owner.cachedWaveform = null;
		this.owner.rebuildItems();
		this.owner.controlsPanel.refreshDisplay();
	}
}
