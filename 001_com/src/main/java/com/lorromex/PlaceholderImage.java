package com.lorromex;

import java.awt.image.BufferedImage;

/**
 * The image that stands for a frame not grabbed yet (see FrameCapturer.placeholderFor); it is told
 * apart from real frames by identity, never by its pixels.
 */
class PlaceholderImage extends BufferedImage {
	PlaceholderImage(int width, int height, int imageType) {
		super(width, height, imageType);
	}
}
