package com.lorromex.common;

import java.awt.Dimension;
import java.awt.Image;

/** Gives images by a name or path, and their size. */
public interface ImageProvider
{
	Image loadImage(String spec);

	/** The size of the image for spec; by default that of the loaded image, null when there is none. */
	default Dimension getImageSize(String spec)
	{
		Image image = loadImage(spec);
		return image == null ? null : new Dimension(image.getWidth(null), image.getHeight(null));
	}
}
