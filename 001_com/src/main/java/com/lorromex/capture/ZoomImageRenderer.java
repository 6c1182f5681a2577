/*
 * Paints the zoom onto each rendered frame. After showing the controls, it transforms the
 * container's image from the m_zoom rectangle to the full current-image size and stretches the
 * result over the given image.
 */
package com.lorromex.capture;

import com.lorromex.NoSwingImageFlagListener;
import com.lorromex.modify.ImageZoomTransform;
import com.lorromex.modify.ZoomInfo;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

class ZoomImageRenderer implements NoSwingImageFlagListener {
	final AnnotationPlayImageContainer container;
	
	ZoomImageRenderer(AnnotationPlayImageContainer container) {
		this.container = container;
	}

	@Override
	public void accept(BufferedImage image, boolean unchanged) {
		container.showControls();

		// Without zoom, the frame is left untouched; the unchanged flag is never read.
		if (container.m_zoom != null) {
			Graphics2D g2d = image.createGraphics();

			ZoomInfo finalZoom = ZoomInfo.create(
					new Dimension(container.m_currentImage.getWidth(), container.m_currentImage.getHeight()), 
					new Dimension(container.m_currentImage.getWidth(), container.m_currentImage.getHeight()));

			ImageZoomTransform finalZoomTransform = new ImageZoomTransform(finalZoom);
			BufferedImage transformed = (BufferedImage) finalZoomTransform.transform(container.m_image, container.m_zoom);
			g2d.drawImage(transformed, 0, 0, image.getWidth(), image.getHeight(), null);
			// Once the zoom is as wide as the current image, the zoom is cleared, so later frames
			// stay as they were rendered.
			if (container.m_zoom.getWidth() == container.m_currentImage.getWidth()) {
				container.m_zoom = null;
			}
			g2d.dispose();
		}
	}
}
