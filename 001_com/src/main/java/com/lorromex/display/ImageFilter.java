/*
 * Maps an Image to a BufferedImage through filter and exposes a name string.
 */
package com.lorromex.display;

import java.awt.Image;
import java.awt.image.BufferedImage;

public interface ImageFilter {

	BufferedImage filter(Image image);

	String getName();
}
