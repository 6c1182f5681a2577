package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "slide" transition (see P): the second image slides in over the first the way of the direction.
 */
public class I extends P {

	public I() {
		super(UP);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		g.drawImage(from, 0, 0, null);
		draw(g, to, move(p - 1, w, h), 1);
	}
}
