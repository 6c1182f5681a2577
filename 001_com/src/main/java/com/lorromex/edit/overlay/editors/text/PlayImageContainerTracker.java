/*
 * Keeps an editor pane's playing-property listener registered on whichever
 * OverlayPlayImageContainer is currently its nearest ancestor, and updates the pane's m_opic field
 * each time the component hierarchy changes.
 */
package com.lorromex.edit.overlay.editors.text;

import com.lorromex.common.swing.ComponentUtil;
import com.lorromex.edit.display.OverlayPlayImageContainer;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

class PlayImageContainerTracker implements HierarchyListener {

	final RichTextEditorPane editorPane;

	PlayImageContainerTracker (RichTextEditorPane editorPane) {
		this.editorPane = editorPane;
	}
	
	@Override
	public void hierarchyChanged(HierarchyEvent e) {
		OverlayPlayImageContainer newOpic = (OverlayPlayImageContainer)
				ComponentUtil.findAncestor(this.editorPane, OverlayPlayImageContainer.class);

		// Nothing happens while the ancestor stays the same. Otherwise the listener is removed
		// from the old container before the field is replaced, so only the current container
		// notifies the pane; a null ancestor leaves the listener registered nowhere.
		if (this.editorPane.m_opic != newOpic) {
			if (this.editorPane.m_opic != null) {
				this.editorPane.m_opic.removePropertyChangeListener(OverlayPlayImageContainer.playingProperty, 
						this.editorPane.m_isPlayingListener);			
			}

			this.editorPane.m_opic = newOpic;

			if (this.editorPane.m_opic != null) {
				this.editorPane.m_opic.addPropertyChangeListener(OverlayPlayImageContainer.playingProperty, 
						this.editorPane.m_isPlayingListener);
			}
		}
	}
	
}
