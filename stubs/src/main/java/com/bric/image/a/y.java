package com.bric.image.a;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "mirage" transition (see P): the rows of the first image shimmer sideways ever more while it fades into the second.
 */
public class y extends P {

	public y() {
		super(0);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		g.drawImage(to, 0, 0, null);
		for (int y = 0; y < h; y += 4) {
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1 - p));
			g2.clipRect(0, y, w, 4);
			g2.drawImage(from, (int) (Math.sin(y / 12.0) * p * w / 10), 0, null);
			g2.dispose();
		}
	}
}
