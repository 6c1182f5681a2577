package com.lorromex.modify;

/**
 * Second step after HideAndResetTask: makes the editor's panel visible again.
 */
class ResetZoomRunnable implements Runnable {
	final HideAndResetTask parent;

	ResetZoomRunnable(HideAndResetTask parent) {
		this.parent = parent;
	}

	public void run() {
		parent.owner.listener.overlayEditor.parentContainer.setVisible(true);
	}
}
