package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "wave" transition (see P): a wipe with a wavy edge carries the second image in the way of the direction.
 */
public class W extends P {

	public W() {
		super(UP);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		g.drawImage(from, 0, 0, null);
		double len = horizontal() ? w : h, side = horizontal() ? h : w, amp = len / 20;
		double edge = (len + 2 * amp) * p - amp;
		boolean back = direction == LEFT || direction == UP;
		Path2D shape = new Path2D.Double();
		shape.moveTo(0, 0);
		for (double s = 0; s < side + 4; s += 4) {
			double at = Math.min(s, side);
			shape.lineTo(edge + Math.sin(at / (side / 6.0) * Math.PI) * amp, at);
		}
		shape.lineTo(0, side);
		shape.closePath();
		AffineTransform t = new AffineTransform();
		if (!horizontal()) {
			t.setTransform(0, 1, 1, 0, 0, 0);
		}
		if (back) {
			t.preConcatenate(horizontal() ? new AffineTransform(-1, 0, 0, 1, w, 0) : new AffineTransform(1, 0, 0, -1, 0, h));
		}
		drawClipped(g, to, t.createTransformedShape(shape));
	}
}
