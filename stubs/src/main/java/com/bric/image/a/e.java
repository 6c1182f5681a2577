package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "fade" transition (see P): the second image fades in over the first.
 */
public class e extends P {

	public e() {
		super(0);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		g.drawImage(from, 0, 0, null);
		draw(g, to, new AffineTransform(), p);
	}
}
