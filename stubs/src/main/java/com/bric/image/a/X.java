package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "weave" transition (see P): strips of the second image weave in, every other one from the left and the rest from the right.
 */
public class X extends P {

	public X() {
		super(0);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		g.drawImage(from, 0, 0, null);
		int strips = 8;
		for (int i = 0; i < strips; i++) {
			int y = i * h / strips, sh = (i + 1) * h / strips - y;
			Graphics2D g2 = (Graphics2D) g.create();
			g2.clipRect(0, y, w, sh);
			g2.drawImage(to, (int) ((i % 2 == 0 ? -1 : 1) * (1 - p) * w), 0, null);
			g2.dispose();
		}
	}
}
