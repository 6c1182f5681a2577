package com.lorromex.modify;

import java.awt.image.BufferedImage;

/**
 * The zoom renderer for frame images, drawing into the given image buffer.
 */
class ImageZoomRenderer extends ZoomRenderer {
	ImageZoomRenderer(ZoomInfo info, BufferedImage image) {
		super(info, image);
	}
}
