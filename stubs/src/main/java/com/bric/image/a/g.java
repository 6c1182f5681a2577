package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "box" transition (see P): the second image shows in a box that grows from the centre.
 */
public class g extends P {

	public g() {
		super(0);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		g.drawImage(from, 0, 0, null);
		drawClipped(g, to, new Rectangle2D.Double(w * (1 - p) / 2, h * (1 - p) / 2, w * p, h * p));
	}
}
