/*
 * On every resize of the owner's frame, stretches the overlay panel to the frame's full size and
 * revalidates the frame so the new bounds take effect.
 */
package com.lorromex.editor;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ComponentResizeAdapter extends ComponentAdapter {
	
	final ModalPanelOverlay owner;

	ComponentResizeAdapter(ModalPanelOverlay modalPanelOverlay) {
		super();
		owner = modalPanelOverlay;
	}

	@Override
	public void componentResized(ComponentEvent e) {
        owner.panel.setBounds(0, 0, owner.frame.getWidth(), owner.frame.getHeight());
        owner.frame.validate();
	}
}
