package com.bric.image.a;

import java.awt.geom.Path2D;

/**
 * A five-pointed star outline, for the star transitions of this stand-in folder (see P).
 */
final class Star {

	private Star() {
	}

	static Path2D at(double cx, double cy, double radius) {
		Path2D star = new Path2D.Double();
		for (int i = 0; i < 10; i++) {
			double r = i % 2 == 0 ? radius : radius * 0.4;
			double angle = -Math.PI / 2 + i * Math.PI / 5;
			if (i == 0) {
				star.moveTo(cx + r * Math.cos(angle), cy + r * Math.sin(angle));
			} else {
				star.lineTo(cx + r * Math.cos(angle), cy + r * Math.sin(angle));
			}
		}
		star.closePath();
		return star;
	}
}
