package com.lorromex;

import java.awt.image.BufferedImage;

/**
 * Paints over the frame a view shows. The view hands it the image it is about to show, and whether
 * that image is the one of the last paint (so what was painted over it then is still there).
 */
public interface FramePainter extends ImageDecorator {
	void accept(BufferedImage target, boolean unchanged);

	@Override
	default void decorate(BufferedImage image, boolean unchanged) {
		accept(image, unchanged);
	}
}
