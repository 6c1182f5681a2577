/*
 * Resizes the editor's image container to the main panel's size each time the panel is resized;
 * its position and the overlay menu are left alone.
 */
package com.lorromex.modify;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PanelResizeListener extends ComponentAdapter {
	final OverlayEditorDisplayHandler owner;

	PanelResizeListener(OverlayEditorDisplayHandler owner) {
		this.owner = owner;
	
	}


	@Override
	public void componentResized(ComponentEvent arg0) {
			this.owner.editor.imageContainer.setSize(this.owner.mainPanel.getSize());	
	}

}
