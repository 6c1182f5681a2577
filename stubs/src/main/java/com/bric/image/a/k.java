package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "cube" transition (see P): the faces of a turning cube: the first image is squeezed away the way of the direction while the second stretches in behind it.
 */
public class k extends P {

	public k() {
		super(UP);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		double q = 1 - p;
		AffineTransform out = new AffineTransform(), in = new AffineTransform();
		switch (direction) {
			case LEFT:
				in.translate(w * q, 0);
				in.scale(p, 1);
				out.scale(q, 1);
				break;
			case UP:
				in.translate(0, h * q);
				in.scale(1, p);
				out.scale(1, q);
				break;
			case DOWN:
				out.translate(0, h * p);
				out.scale(1, q);
				in.scale(1, p);
				break;
			default:
				out.translate(w * p, 0);
				out.scale(q, 1);
				in.scale(p, 1);
		}
		draw(g, from, out, 1);
		draw(g, to, in, 1);
	}
}
