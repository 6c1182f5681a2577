/*
 * Keeps the overlay container the same size as the main panel whenever the main panel is resized.
 */
package com.lorromex.modify;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class OverlayResizeListener extends ComponentAdapter {
	final OverlayPanelSetup setup;

	OverlayResizeListener(OverlayPanelSetup setup) {
		this.setup = setup;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		setup.listener.overlayEditor.overlayContainer.setSize(setup.listener.mainPanel.getSize());
	}
}
