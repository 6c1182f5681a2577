package com.lorromex;

import java.awt.image.BufferedImage;

/**
 * Takes pictures of the screen for the frame capturer: whether a picture can be had now, the
 * picture itself, and the release of what taking it held.
 */
public interface ImageGrabber {
	boolean isReady();

	BufferedImage getImage();

	void release();
}
