package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "swivel" transition (see P): the first image swivels away about the middle of its bottom edge, clockwise or counter-clockwise.
 */
public class N extends P {

	public N() {
		super(CLOCKWISE);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		g.drawImage(to, 0, 0, null);
		double sign = direction == COUNTER_CLOCKWISE ? -1 : 1;
		draw(g, from, AffineTransform.getRotateInstance(sign * p * Math.PI / 2, w / 2.0, h), 1 - p);
	}
}
