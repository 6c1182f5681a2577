/*
 * A YuvFrame whose getImage first calls toPixels, but only while YuvFrameRenderer reports active;
 * otherwise the inherited image is returned without that step.
 */
package com.lorromex;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

class RecordingImageSource extends YuvFrame {
	final YuvFrameRenderer owner;

	RecordingImageSource(YuvFrameRenderer encoder, Dimension size, int alphaLeeway) {
		super(size,alphaLeeway);
		owner = encoder;
	}

	@Override
	public BufferedImage getImage() {
		encodeAllBlocks();
		return super.getImage();
	}

	private void encodeAllBlocks() {
		if (!YuvFrameRenderer.isActive())
			return;
		else
			toPixels();
	}
}
