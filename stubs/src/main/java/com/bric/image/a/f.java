package com.bric.image.a;

import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "blinds" transition (see P): the second image shows through ten slats that widen the way of the direction.
 */
public class f extends P {

	public f() {
		super(UP);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		g.drawImage(from, 0, 0, null);
		Area slats = new Area();
		int n = 10;
		for (int i = 0; i < n; i++) {
			Rectangle2D r = covered(p, horizontal() ? w / n + 1 : w, horizontal() ? h : h / n + 1);
			double x = horizontal() ? i * w / (double) n : 0, y = horizontal() ? 0 : i * h / (double) n;
			slats.add(new Area(new Rectangle2D.Double(r.getX() + x, r.getY() + y, r.getWidth(), r.getHeight())));
		}
		drawClipped(g, to, slats);
	}
}
