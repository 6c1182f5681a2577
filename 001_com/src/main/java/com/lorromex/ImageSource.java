package com.lorromex;

import java.awt.image.BufferedImage;

/**
 * Gives access to an image as a BufferedImage.
 */
public interface ImageSource {
	public BufferedImage getImage();
}
