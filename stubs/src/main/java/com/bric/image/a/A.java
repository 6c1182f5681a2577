package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "push" transition (see P): the second image pushes the first out the way of the direction.
 */
public class A extends P {

	public A() {
		super(UP);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		draw(g, from, move(p, w, h), 1);
		draw(g, to, move(p - 1, w, h), 1);
	}
}
