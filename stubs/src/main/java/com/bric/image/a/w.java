package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "shuffle" transition (see P): a card shuffle: the two images slide apart, swap which lies on top, and slide back together.
 */
public class w extends P {

	public w() {
		super(0);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		boolean firstHalf = p < 0.5f;
		double apart = (firstHalf ? p : 1 - p) * 2 * 0.6;
		BufferedImage under = firstHalf ? to : from, over = firstHalf ? from : to;
		draw(g, under, AffineTransform.getTranslateInstance(apart * w, 0), 1);
		draw(g, over, AffineTransform.getTranslateInstance(-apart * w, 0), 1);
	}
}
