/*
 * Paints a solid color over the whole area of a tray action label.
 */
package com.lorromex.tray.components;

import com.lorromex.display.Painter;

import java.awt.Color;
import java.awt.Graphics2D;

class ColorBackground implements Painter {
	final Color color;
	final TrayActionLabel label;

	 ColorBackground(final TrayActionLabel label, final Color color) {
		this.label = label;
		this.color = color;
	}

	@Override
	public void paint(final Graphics2D g) {
		g.setColor(this.color);
		// The size is read at each paint, so the fill still covers the label after it is resized.
		g.fillRect(0, 0, label.getWidth(), label.getHeight());
	}
}
