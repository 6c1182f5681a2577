/*
 * Applies a new recording duration to the owner: it resizes the visible span, drops the cached
 * waveform image, then rebuilds items and refreshes the panel.
 */
package com.lorromex.edit;

class PlayRangeTask
	implements Runnable {
	final EditControls owner;
	final long position;

	PlayRangeTask(EditControls owner1, long position1) {
		this.owner = owner1;
		this.position = position1;
	}

	@Override
	public void run() {
		this.owner.duration = this.position;
		// When zoomed, the span comes from computeZoomSpan and the window is placed around the
		// current time; otherwise the whole duration is visible.
		if (this.owner.zoomed) {
			this.owner.visibleSpan = this.owner.computeZoomSpan();
			this.owner.setZoomWindow(true, this.owner.currentTime);
		} else {
			this.owner.visibleSpan = this.position;
		}

		// Nulling the image makes the waveform be drawn again for the new duration.
		this.owner.waveformImage = null;
		this.owner.rebuildItems();
		this.owner.controlsPanel.refreshDisplay();
	}
}
