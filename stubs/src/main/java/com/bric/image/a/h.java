package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "checkers" transition (see P): the second image fills the black squares of a checkerboard, then the white ones.
 */
public class h extends P {

	public h() {
		super(0);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		g.drawImage(from, 0, 0, null);
		int cell = Math.max(8, Math.max(w, h) / 8);
		drawClipped(g, to, grid(w, h, cell, (x, y, c, col, row) -> {
			double share = Math.max(0, Math.min(1, (col + row) % 2 == 0 ? p * 2 : p * 2 - 1));
			return new Rectangle2D.Double(x, y, c * share, c);
		}));
	}
}
