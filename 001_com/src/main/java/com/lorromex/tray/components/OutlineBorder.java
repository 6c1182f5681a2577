/*
 * Draws the outline of a given shape with a set color and stroke width, with anti-aliasing on.
 */
package com.lorromex.tray.components;

import com.lorromex.display.Painter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;

class OutlineBorder implements Painter {
	private final Color color;
	private final int strokeWidth;
	final Shape shape;
	final TrayActionLabel label;

	public OutlineBorder(final TrayActionLabel label, final Color color, final int strokeWidth, final Shape shape) {
		this.label = label;
		this.shape = shape;
		this.color = color;
		this.strokeWidth = strokeWidth;
	}

	@Override
	public void paint(final Graphics2D g) {
		// A null color or a zero stroke width draws nothing.
		if ((null != color) && (0 != strokeWidth)) {
			g.setColor(color);
			g.setStroke(new BasicStroke(strokeWidth));
			// The rendering hints are saved and restored so anti-aliasing does not carry over to
			// later painting; the color and stroke set here are not restored.
			final RenderingHints original = g.getRenderingHints();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.draw(shape);
			g.setRenderingHints(original);
		}
	}
}
