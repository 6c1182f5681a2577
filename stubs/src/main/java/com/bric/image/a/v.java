package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "levitate" transition (see P): the first image rises away and fades, uncovering the second.
 */
public class v extends P {

	public v() {
		super(0);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		g.drawImage(to, 0, 0, null);
		draw(g, from, AffineTransform.getTranslateInstance(0, -h * p / 2), 1 - p);
	}
}
