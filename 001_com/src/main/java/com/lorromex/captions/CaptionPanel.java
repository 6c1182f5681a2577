package com.lorromex.captions;

import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel for a caption editor; painting is unchanged from JPanel.
 */
class CaptionPanel extends JPanel {
	final CaptionEditor owner;

	CaptionPanel(CaptionEditor owner, LayoutManager layout) {
		super(layout);
		this.owner = owner;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
	}
}
