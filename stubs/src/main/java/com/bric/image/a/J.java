package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "squares" transition (see P): the second image shows through a grid of squares that grow from their centres.
 */
public class J extends P {

	public J() {
		super(0);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		g.drawImage(from, 0, 0, null);
		drawClipped(g, to, grid(w, h, 40, (x, y, c, col, row) ->
				new Rectangle2D.Double(x + c * (1 - p) / 2, y + c * (1 - p) / 2, c * p, c * p)));
	}
}
