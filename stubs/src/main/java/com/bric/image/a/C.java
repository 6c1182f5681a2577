package com.bric.image.a;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "refractive" transition (see P): the second image comes into view as if through rippled glass that settles as it clears.
 */
public class C extends P {

	public C() {
		super(0);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		g.drawImage(from, 0, 0, null);
		for (int x = 0; x < w; x += 4) {
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, p));
			g2.clipRect(x, 0, 4, h);
			g2.drawImage(to, 0, (int) (Math.sin(x / 10.0) * (1 - p) * h / 12), null);
			g2.dispose();
		}
	}
}
