package com.lorromex.doc;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

class PageImagePanel extends JPanel {
	@Override
	public void paint(final Graphics g) {
		// super.paint is not called, so the whole panel is cleared to white before the page is
		// drawn.
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		// rendering changes the page bounds, so they are restored afterwards
		final Page editedPage = this.panel != null ? this.panel.editedPage : this.owner.editedPage;
		final Rectangle bounds = editedPage.getBounds();
		final BufferedImage image = this.panel != null
				? this.panel.overlayProvider.renderPageImage(editedPage, this.panel.sideTextPanel.isVisible())
				: this.owner.editContext.renderPageImage(this.owner.editedPage, this.owner.sideTextPanel.isVisible());
		editedPage.setBounds(bounds);
		g.drawImage(image, 0, 0, null);
	}

	PageImagePanel(final PageEditDialog owner) {
		super();
		this.owner = owner;
		this.panel = null;
	}

	PageImagePanel(final PageEditPanel panel) {
		super();
		this.owner = null;
		this.panel = panel;
	}

	/** The page editor panel when built for one; owner is then null. */
	final PageEditPanel panel;

	final PageEditDialog owner;
}
