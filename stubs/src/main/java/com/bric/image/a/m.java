package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "diamonds" transition (see P): the second image shows through a grid of diamonds that grow until they meet.
 */
public class m extends P {

	public m() {
		super(0);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		g.drawImage(from, 0, 0, null);
		drawClipped(g, to, grid(w, h, 40, (x, y, c, col, row) -> {
			double r = c * p, cx = x + c / 2.0, cy = y + c / 2.0;
			Path2D d = new Path2D.Double();
			d.moveTo(cx, cy - r);
			d.lineTo(cx + r, cy);
			d.lineTo(cx, cy + r);
			d.lineTo(cx - r, cy);
			d.closePath();
			return d;
		}));
	}
}
