package com.lorromex;

import java.awt.image.BufferedImage;

/**
 * An image shown at a position in milliseconds.
 */
public class ImageFrame extends TimedImage {
	public ImageFrame(BufferedImage image, long position) {
		super(image, position);
	}
}
