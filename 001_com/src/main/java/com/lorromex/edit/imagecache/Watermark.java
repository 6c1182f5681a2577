package com.lorromex.edit.imagecache;

import com.lorromex.YuvFrameRenderer;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

public class Watermark {
	Dimension size;
	Image image;
	int width;
	int height;
	
	public Watermark(Dimension size, Image image) {
		this.size = size;
		this.image = image;
		width = image.getWidth(null);
		height = image.getHeight(null);
	}

	public void draw(Graphics2D g2) {
		final boolean useFrameRecorder = YuvFrameRenderer.isActive();

		if (useFrameRecorder) {
			YuvFrameRenderer fr = YuvFrameRenderer.current();
			// Bottom-left corner: a 720-pixel-high frame with a 40-pixel watermark draws at y 680.
			// With YuvFrameRenderer active, the region is added before drawing and rendered after.
			Rectangle bounds = new Rectangle(0, size.height - height, width, height);
			fr.addRegion(bounds);
		}

		g2.drawImage(image, 0, size.height - height, null);
	
		if (useFrameRecorder) {
			YuvFrameRenderer fr = YuvFrameRenderer.current();
			fr.render();
		}
	}
}
