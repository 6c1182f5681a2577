/*
 * Runs after being queued by OverlayRefreshListener. If three changes queue three tasks, the first
 * clears pending and syncs, and the other two find it false and do nothing.
 */
package com.lorromex.edit.overlay.editors.outline;

class RefreshTask implements Runnable {
	final OverlayRefreshListener owner;
	RefreshTask(OverlayRefreshListener overlayRefreshListener) {
		this.owner = overlayRefreshListener;
	}

	@Override
	public void run() {
        if (this.owner.pending) {
        	this.owner.pending = false;
        	this.owner.presetPanel.syncButtons(this.owner.presetPanel);
        }
	}
}
