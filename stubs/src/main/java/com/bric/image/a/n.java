package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "dots" transition (see P): the second image shows through a grid of dots that grow until they cover it.
 */
public class n extends P {

	public n() {
		super(0);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		g.drawImage(from, 0, 0, null);
		drawClipped(g, to, grid(w, h, 30, (x, y, c, col, row) -> {
			double r = c * 0.75 * p;
			return new Ellipse2D.Double(x + c / 2.0 - r, y + c / 2.0 - r, 2 * r, 2 * r);
		}));
	}
}
