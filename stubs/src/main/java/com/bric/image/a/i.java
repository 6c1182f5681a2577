package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "circle" transition (see P): a circle: going in, the first image shrinks inside a closing circle; going out, the second grows inside an opening one.
 */
public class i extends P {

	public i() {
		super(IN);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		double r = Math.hypot(w, h) / 2;
		if (direction == OUT) {
			g.drawImage(from, 0, 0, null);
			drawClipped(g, to, new Ellipse2D.Double(w / 2.0 - r * p, h / 2.0 - r * p, 2 * r * p, 2 * r * p));
		} else {
			g.drawImage(to, 0, 0, null);
			double q = 1 - p;
			drawClipped(g, from, new Ellipse2D.Double(w / 2.0 - r * q, h / 2.0 - r * q, 2 * r * q, 2 * r * q));
		}
	}
}
