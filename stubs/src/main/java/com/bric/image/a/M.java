package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "stars" transition (see P): the second image shows through a grid of stars that grow until they cover it.
 */
public class M extends P {

	public M() {
		super(0);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		g.drawImage(from, 0, 0, null);
		drawClipped(g, to, grid(w, h, 40, (x, y, c, col, row) -> Star.at(x + c / 2.0, y + c / 2.0, c * 1.5 * p)));
	}
}
