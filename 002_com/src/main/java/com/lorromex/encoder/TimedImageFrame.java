package com.lorromex.encoder;

import com.lorromex.TimedImage;

import java.awt.image.BufferedImage;

/**
 * A TimedImage created within this package; PeekingFrameSource uses it to repeat the last frame.
 */
class TimedImageFrame extends TimedImage {
	TimedImageFrame(BufferedImage img, long time) {
		super(img, time);
	}
}
