package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "collapse" transition (see P): the first image collapses into the centre over the second.
 */
public class j extends P {

	public j() {
		super(0);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		g.drawImage(to, 0, 0, null);
		draw(g, from, scaleAboutCentre(1 - p, 1 - p, w, h), 1);
	}
}
