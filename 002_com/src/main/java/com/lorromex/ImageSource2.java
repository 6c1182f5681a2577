package com.lorromex;

import java.awt.image.BufferedImage;

/**
 * Supplies a BufferedImage on request.
 */
public interface ImageSource2 {
	public BufferedImage getImage();
}
