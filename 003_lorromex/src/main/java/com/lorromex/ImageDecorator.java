package com.lorromex;

import java.awt.image.BufferedImage;

/**
 * Draws over the player's off-screen image before it is shown; unchanged is true when the image
 * was not redrawn since the last paint.
 */
public interface ImageDecorator {
	void decorate(BufferedImage image, boolean unchanged);
}
