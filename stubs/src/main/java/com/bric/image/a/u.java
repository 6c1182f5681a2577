package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "kaleidoscope" transition (see P): four mirrored copies of the first image turn and fade about the centre over the second.
 */
public class u extends P {

	public u() {
		super(0);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		g.drawImage(to, 0, 0, null);
		draw(g, from, new AffineTransform(), 1 - p);
		for (int i = 0; i < 4; i++) {
			AffineTransform t = AffineTransform.getTranslateInstance(w / 2.0, h / 2.0);
			t.rotate(p * Math.PI / 2 + i * Math.PI / 2);
			t.scale(i % 2 == 0 ? 0.5 : -0.5, 0.5);
			draw(g, from, t, (1 - p) * p);
		}
	}
}
