package com.lorromex.modify;

import java.awt.EventQueue;

class HideAndResetTask implements Runnable {
	final ZoomEditState owner;
	HideAndResetTask(ZoomEditState owner) {
		this.owner = owner;
	}
	public void run() {
		owner.editor.zoom.window.setVisible(false);
		// The reset runs on a later event queue turn, after the hide.
		EventQueue.invokeLater(new ResetZoomRunnable(this));
	}
}
