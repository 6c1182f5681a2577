package com.lorromex.modify;

import java.awt.EventQueue;

class HideAndResetTask implements Runnable {
	final OverlayPanelSetup owner;
	HideAndResetTask(OverlayPanelSetup owner) {
		this.owner = owner;
	}
	public void run() {
		owner.listener.overlayEditor.parentContainer.setVisible(false);
		// The panel is shown again on a later event queue turn, after the hide.
		EventQueue.invokeLater(new ResetZoomRunnable(this));
	}
}
