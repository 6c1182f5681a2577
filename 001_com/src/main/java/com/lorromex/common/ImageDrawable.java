/*
 * Adapts an Image to Drawable. It draws the image at the origin with no observer and reports the
 * image's size, which is -1 while the size is still unknown.
 */
package com.lorromex.common;

import java.awt.Graphics2D;
import java.awt.Image;

public class ImageDrawable implements Drawable {
	Image image;

	public ImageDrawable(Image image) {
		this.image = image;
	}

	@Override
	public void draw(Graphics2D graphics) {
		graphics.drawImage(getImage(), 0, 0, null);
	}

	@Override
	public int getWidth3() {
		return getImage().getWidth(null);
	}

	@Override
	public int getHeight3() {
		return getImage().getHeight(null);
	}

	public Image getImage() {
		return image;
	}
}
