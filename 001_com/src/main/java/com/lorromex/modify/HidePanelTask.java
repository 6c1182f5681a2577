package com.lorromex.modify;

import java.awt.EventQueue;

/**
 * First step of a hide-then-show cycle. It hides the menu and queues ShowPanelTask for a later
 * event.
 */
class HidePanelTask implements Runnable {
	final OverlayPanelSetup setup;

	HidePanelTask(OverlayPanelSetup setup) {
		this.setup = setup;
	}

	@Override
	public void run() {
		setup.listener.overlayEditor.parentContainer.setVisible(false);
		//Show the panel again on a later event cycle.
		EventQueue.invokeLater(new ShowPanelTask(this));
	}
}
