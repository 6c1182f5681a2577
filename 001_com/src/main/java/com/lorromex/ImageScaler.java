package com.lorromex;

import java.awt.image.BufferedImage;

/**
 * Scales an image to a width and height.
 */
public interface ImageScaler {
	BufferedImage scale(BufferedImage image, int width, int height);
}
