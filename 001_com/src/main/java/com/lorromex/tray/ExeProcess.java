package com.lorromex.tray;

import com.lorromex.common.ImageProvider;

import java.awt.Dimension;
import java.awt.Image;

/**
 * Images of the tray's video entries for ImageLoader, spec "WIDTHxHEIGHT:TIME:NAME": a placeholder
 * of that size, filled in once the entry's image is rendered.
 */
class ExeProcess implements ImageProvider {
	private final EntryImages images = new EntryImages(true);

	public Image loadImage(String spec) {
		return TrayUi.createTooltipImage(spec, images);
	}

	public Dimension getImageSize(String spec) {
		return EntryImages.sizeOf(spec);
	}
}
