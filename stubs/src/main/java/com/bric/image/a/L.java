package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "star" transition (see P): the second image shows through a star that grows from the centre.
 */
public class L extends P {

	public L() {
		super(0);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		g.drawImage(from, 0, 0, null);
		drawClipped(g, to, Star.at(w / 2.0, h / 2.0, Math.hypot(w, h) * 1.2 * p));
	}
}
