package com.lorromex.tray;

import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;

/**
 * Renders a tooltip image off the event thread: draws the provider's image over the placeholder
 * and pushes the new pixels to the source the shown Image was made from.
 */
class TooltipImageRenderTask implements Runnable {
	final TrayImageProvider imageProvider;
	final String key;
	final BufferedImage loading;
	final MemoryImageSource mapping;

	TooltipImageRenderTask(TrayImageProvider imageProvider, String key, BufferedImage loading, MemoryImageSource mapping) {
		this.imageProvider = imageProvider;
		this.key = key;
		this.loading = loading;
		this.mapping = mapping;
	}

	public void run() {
		try {
			BufferedImage image = imageProvider.loadImage(key);
			if (image == null)
				return;
			Graphics2D g = loading.createGraphics();
			g.drawImage(image, 0, 0, loading.getWidth(), loading.getHeight(), null);
			g.dispose();
			mapping.newPixels(ImageUtils.pixelsOf(loading), ColorModel.getRGBdefault(), 0, loading.getWidth());
		} catch (Exception e) {
			Logger3.error("Failed to render tray tooltip image: " + key, e);
		}
	}
}
