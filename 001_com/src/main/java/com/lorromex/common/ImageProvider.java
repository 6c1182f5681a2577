package com.lorromex.common;

import java.awt.Dimension;
import java.awt.Image;

/** Gives images by a name or path, and their size. */
public interface ImageProvider
{
	Image loadImage(String spec);

	Dimension getImageSize(String spec);
}
