package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "curtain" transition (see P): the first image parts in the middle like a curtain, its halves sliding out to the sides.
 */
public class l extends P {

	public l() {
		super(0);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		g.drawImage(to, 0, 0, null);
		double shift = p * w / 2;
		Graphics2D left = (Graphics2D) g.create();
		left.clip(new Rectangle2D.Double(0, 0, w / 2.0 - shift, h));
		left.drawImage(from, (int) -shift, 0, null);
		left.dispose();
		Graphics2D right = (Graphics2D) g.create();
		right.clip(new Rectangle2D.Double(w / 2.0 + shift, 0, w, h));
		right.drawImage(from, (int) shift, 0, null);
		right.dispose();
	}
}
