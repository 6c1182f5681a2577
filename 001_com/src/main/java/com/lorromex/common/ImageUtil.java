package com.lorromex.common;

import java.awt.Image;

/** The image helpers under the name its callers use (see ImageLoader). */
public class ImageUtil
{
	public static Image loadImage(String src)
	{
		return ImageLoader.loadImage(src);
	}
}
