package com.lorromex;

import java.awt.image.BufferedImage;

/** Scales each source image of the player to the size it is shown at. */
public interface NoSwingImageScaler {
	BufferedImage scale(BufferedImage image, int width, int height);
}
