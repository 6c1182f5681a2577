package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "toss" transition (see P): the first image is tossed away to the side of the direction, turning as it flies up and off.
 */
public class O extends P {

	public O() {
		super(LEFT);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		g.drawImage(to, 0, 0, null);
		double sign = direction == LEFT ? -1 : 1;
		AffineTransform t = AffineTransform.getTranslateInstance(sign * p * w, -Math.sin(p * Math.PI) * h / 4);
		t.rotate(sign * p * Math.PI / 3, w / 2.0, h / 2.0);
		t.concatenate(scaleAboutCentre(1 - p / 2, 1 - p / 2, w, h));
		draw(g, from, t, 1);
	}
}
