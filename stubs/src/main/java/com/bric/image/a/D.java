package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "reveal" transition (see P): the first image slides off the way of the direction, uncovering the second where it lies.
 */
public class D extends P {

	public D() {
		super(UP);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		g.drawImage(to, 0, 0, null);
		draw(g, from, move(p, w, h), 1);
	}
}
