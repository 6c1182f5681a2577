/*
 * Declares one method for fetching a frame's image as a BufferedImage.
 */
package com.lorromex;

import java.awt.image.BufferedImage;

public interface FrameImageReader {
	public BufferedImage getImage();
}
