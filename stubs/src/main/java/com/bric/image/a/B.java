package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "radial" transition (see P): a clock hand sweeps from twelve o'clock, clockwise or counter-clockwise, uncovering the second image.
 */
public class B extends P {

	public B() {
		super(CLOCKWISE);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		g.drawImage(from, 0, 0, null);
		double r = Math.hypot(w, h);
		double extent = (direction == COUNTER_CLOCKWISE ? 360 : -360) * p;
		drawClipped(g, to, new Arc2D.Double(w / 2.0 - r, h / 2.0 - r, 2 * r, 2 * r, 90, extent, Arc2D.PIE));
	}
}
