package com.lorromex.doc;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

class PageEditDialog$9 extends JPanel {
	@Override
	public void paint(final Graphics g) {
		// super.paint is not called, so the whole panel is cleared to white before the page is
		// drawn.
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		// rendering changes the page bounds, so they are restored afterwards
		final Rectangle bounds = this.owner.editedPage.getBounds();
		final BufferedImage image = this.owner.editContext.renderPageImage(this.owner.editedPage, this.owner.sideTextPanel.isVisible());
		this.owner.editedPage.setBounds(bounds);
		g.drawImage(image, 0, 0, null);
	}

	PageEditDialog$9(final PageEditDialog owner) {
		super();
		this.owner = owner;
	}

	final PageEditDialog owner;
}
