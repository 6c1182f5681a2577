package com.lorromex;

import java.awt.image.BufferedImage;

/**
 * Told each new image and whether it is hidden.
 */
public interface ImageFlagListener {
	void accept(BufferedImage image, boolean hidden);
}
