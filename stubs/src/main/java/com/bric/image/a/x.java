package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "microscope" transition (see P): the first image zooms in as under a lens and fades into the second.
 */
public class x extends P {

	public x() {
		super(0);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		g.drawImage(to, 0, 0, null);
		draw(g, from, scaleAboutCentre(1 + p * 3, 1 + p * 3, w, h), 1 - p);
	}
}
