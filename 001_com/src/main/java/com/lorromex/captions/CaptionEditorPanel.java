package com.lorromex.captions;

import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel for a caption editor; painting is unchanged from JPanel.
 */
class CaptionEditorPanel extends JPanel {
	final CaptionEditor owner;

	CaptionEditorPanel(CaptionEditor owner, LayoutManager layout) {
		super(layout);
		this.owner = owner;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
	}
}
