package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "flip" transition (see P): a card flip: the first image narrows to an edge on the axis of the direction, then the second widens from it.
 */
public class p extends P {

	public p() {
		super(UP);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		boolean firstHalf = p < 0.5f;
		double s = firstHalf ? 1 - p * 2 : p * 2 - 1;
		g.drawImage(firstHalf ? to : from, 0, 0, null);
		g.setColor(java.awt.Color.black);
		g.fillRect(0, 0, w, h);
		draw(g, firstHalf ? from : to, horizontal() ? scaleAboutCentre(s, 1, w, h) : scaleAboutCentre(1, s, w, h), 1);
	}
}
