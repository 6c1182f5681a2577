package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "scale" transition (see P): going in, the second image grows from the centre over the first; going out, the first grows past the frame and fades into the second.
 */
public class F extends P {

	public F() {
		super(IN);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		if (direction == OUT) {
			g.drawImage(to, 0, 0, null);
			draw(g, from, scaleAboutCentre(1 + p, 1 + p, w, h), 1 - p);
		} else {
			g.drawImage(from, 0, 0, null);
			draw(g, to, scaleAboutCentre(p, p, w, h), 1);
		}
	}
}
