/*
 * Label whose painting is faded by a Number client property stored under the renderer's
 * opacityKey; with no such property it paints normally.
 */
package com.lorromex.edit.value.handler;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

@SuppressWarnings("serial")
class AlphaLabel extends JLabel {
	final ListEditValueRenderer renderer;

	AlphaLabel(ListEditValueRenderer renderer) {
		this.renderer = renderer;
    }

	@Override
	protected void paintComponent(Graphics g) {
		Number n = (Number)getClientProperty(renderer.opacityKey);
		// The composite is set before super paints, so the text and the icon both use it; a value
		// of 0.5 draws at half opacity.
		if (n != null) {
			((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, n.floatValue()));
		}
		super.paintComponent(g);
	}
}
