/*
 * Runnable that sets a fixed image as the source image of an overlay play container when run, so
 * the update can be handed to any executor.
 */
package com.lorromex.modify;

import java.awt.image.BufferedImage;

class ImageUpdateTask implements Runnable {
	final BufferedImage image;
	final ModSelectedOverlayImgEditor.OverlayPlayImageContainer container;

	ImageUpdateTask(ModSelectedOverlayImgEditor.OverlayPlayImageContainer container,
			BufferedImage image)
	{
		this.container = container;
		this.image = image;
	}

	@Override
	public void run() {
		container.setSourceImage(image);
	}
}
