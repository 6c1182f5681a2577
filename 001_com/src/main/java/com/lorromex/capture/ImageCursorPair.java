/*
 * Simple holder that pairs an image with a cursor location point; both fields stay mutable.
 */
package com.lorromex.capture;

import java.awt.Point;
import java.awt.image.BufferedImage;

class ImageCursorPair
	{
	ImageCursorPair(BufferedImage image, Point location)
		{
		this.image=image;
		this.location=location;
		}

	BufferedImage image;
	Point location;
	}
