package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "halftone" transition (see P): the second image shows through halftone dots that grow, from the centre outwards (out) or from the edges inwards (in).
 */
public class s extends P {

	public s() {
		super(IN);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		g.drawImage(from, 0, 0, null);
		double far = Math.hypot(w, h) / 2;
		drawClipped(g, to, grid(w, h, 16, (x, y, c, col, row) -> {
			double d = Math.hypot(x + c / 2.0 - w / 2.0, y + c / 2.0 - h / 2.0) / far;
			double lead = direction == OUT ? d : 1 - d;
			double r = c * 0.75 * Math.max(0, Math.min(1, p * 2 - lead));
			return new Ellipse2D.Double(x + c / 2.0 - r, y + c / 2.0 - r, 2 * r, 2 * r);
		}));
	}
}
