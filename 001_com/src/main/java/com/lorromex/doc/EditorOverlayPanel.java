/*
 * A panel that paints its children and then draws one of two overlay images at its top-left
 * corner, chosen by whether the host's main layout is visible. It serves either a PageEditDialog
 * or a PageEditPanel, and each constructor sets exactly one of owner and panel.
 */
package com.lorromex.doc;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

class EditorOverlayPanel extends JPanel {
	@Override
	public void paint(final Graphics graphics) {
		// Children are painted first so that the overlay image lands on top of them.
		super.paint(graphics);
		// panel is checked first; when it is null the owner's mainPanel decides, so owner must
		// then be non-null.
		if (this.panel != null ? this.panel.mainLayoutPanel.isVisible() : this.owner.mainPanel.isVisible()) {
			graphics.drawImage(this.editorOverlayImage, 0, 0, null);
		} else {
			// Used while the main layout is hidden, as it is in the edit mode that
			// EnterEditActionListener enters.
			graphics.drawImage(this.editorOverlayForPictureImage, 0, 0, null);
		}
	}

	EditorOverlayPanel(final PageEditDialog owner, final Image editorOverlayImage, final Image editorOverlayForPictureImage) {
		super();
		this.owner = owner;
		this.panel = null;
		this.editorOverlayImage = editorOverlayImage;
		this.editorOverlayForPictureImage = editorOverlayForPictureImage;
	}

	final Image editorOverlayImage;
	final Image editorOverlayForPictureImage;
	/**
	 * Null when the PageEditPanel constructor was used.
	 */
	final PageEditDialog owner;
	/** The page editor panel when built for one; owner is then null. */
	final PageEditPanel panel;

	EditorOverlayPanel(final PageEditPanel panel, final Image editorOverlayImage, final Image editorOverlayForPictureImage) {
		super();
		this.owner = null;
		this.panel = panel;
		this.editorOverlayImage = editorOverlayImage;
		this.editorOverlayForPictureImage = editorOverlayForPictureImage;
	}
}
