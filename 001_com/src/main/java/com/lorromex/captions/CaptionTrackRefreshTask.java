/*
 * Scrolls the builder's currently selected track button into view, if one is set when the task
 * runs.
 */
package com.lorromex.captions;

class CaptionTrackRefreshTask implements Runnable {
	final CaptionTrackListBuilder owner;
	
	CaptionTrackRefreshTask(CaptionTrackListBuilder owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.selectedButton != null) {
			owner.selectedButton.ensureVisible();
		}
	}
}
