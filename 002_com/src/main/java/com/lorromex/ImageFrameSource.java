/*
 * TimedImage subclass that only adds a public constructor passing the image and long value
 * through.
 */
package com.lorromex;

import java.awt.image.BufferedImage;

public class ImageFrameSource extends TimedImage
{

	public ImageFrameSource(BufferedImage image, long l)
	{
		super(image, l);
	}
}
