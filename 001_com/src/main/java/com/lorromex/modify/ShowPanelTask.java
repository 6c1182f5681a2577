/*
 * Makes the overlay menu container visible again; HidePanelTask queues it after hiding it.
 */
package com.lorromex.modify;

class ShowPanelTask implements Runnable {
	final HidePanelTask parent;

	ShowPanelTask(HidePanelTask task) {
		parent = task;
	}

	@Override
	public void run() {
		parent.setup.listener.overlayEditor.parentContainer.setVisible(true);
	}
}
