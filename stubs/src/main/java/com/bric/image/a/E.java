package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "rotate" transition (see P): a spin: going in, the second image spins in from nothing; going out, the first spins away to nothing.
 */
public class E extends P {

	public E() {
		super(IN);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		boolean out = direction == OUT;
		g.drawImage(out ? to : from, 0, 0, null);
		double s = out ? 1 - p : p;
		AffineTransform t = AffineTransform.getRotateInstance((1 - s) * 2 * Math.PI, w / 2.0, h / 2.0);
		t.concatenate(scaleAboutCentre(s, s, w, h));
		draw(g, out ? from : to, t, 1);
	}
}
