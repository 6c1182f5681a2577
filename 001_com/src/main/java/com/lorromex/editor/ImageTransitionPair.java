/*
 * Supplies the from image and the to image of a transition.
 */
package com.lorromex.editor;

import java.awt.image.BufferedImage;

public interface ImageTransitionPair
{
	public BufferedImage getFromImage();

	public BufferedImage getToImage();
}
