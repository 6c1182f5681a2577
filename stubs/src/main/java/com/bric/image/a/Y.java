package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "wipe" transition (see P): a straight wipe carries the second image in the way of the direction.
 */
public class Y extends P {

	public Y() {
		super(UP);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		g.drawImage(from, 0, 0, null);
		drawClipped(g, to, covered(p, w, h));
	}
}
