package com.lorromex.tray;

import com.lorromex.common.ImageProvider;

import java.awt.Dimension;
import java.awt.Image;

/**
 * Images of the tray's screenshot entries for ImageLoader, spec "WIDTHxHEIGHT:TIME:NAME": a placeholder
 * of that size, filled in once the entry's image is rendered.
 */
class ScreenshotImageProvider implements ImageProvider {
	private final EntryImages images = new EntryImages(false);

	public Image loadImage(String spec) {
		return TrayUi.createTooltipImage(spec, images);
	}

	public Dimension getImageSize(String spec) {
		return EntryImages.sizeOf(spec);
	}
}
