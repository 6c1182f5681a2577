package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "pivot" transition (see P): the first image swings away about the corner of the direction, uncovering the second.
 */
public class z extends P {

	public z() {
		super(TOP_LEFT);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		g.drawImage(to, 0, 0, null);
		double cx = direction == TOP_RIGHT || direction == BOTTOM_RIGHT ? w : 0;
		double cy = direction == BOTTOM_LEFT || direction == BOTTOM_RIGHT ? h : 0;
		double sign = direction == TOP_LEFT || direction == BOTTOM_RIGHT ? 1 : -1;
		draw(g, from, AffineTransform.getRotateInstance(sign * p * Math.PI / 2, cx, cy), 1);
	}
}
