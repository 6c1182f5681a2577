package com.lorromex.common;

import java.awt.Image;

/** The image helpers under the name its callers use (see ImageLoader). */
public class ImageUtil
{
	public static Image loadImage(String src)
	{
		return ImageLoader.loadImage(src);
	}

	/** Where the image fits, kept in proportion, in a width x height box. */
	public static FitLayout fitInside(java.awt.image.BufferedImage image, int width, int height)
	{
		return new FitLayout(ImageUtils.computeFitForSize(image, width, height));
	}
}
