package com.lorromex;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * Refreshes its pixels from the recorder before handing out the image, but only while recording is
 * active; otherwise the current image is returned unchanged.
 */
class RecordingImageSource extends YuvFrame {
	final FrameRecorder2 owner;

	RecordingImageSource(FrameRecorder2 encoder, Dimension size, int alphaLeeway) {
		super(size,alphaLeeway);
		owner = encoder;
	}

	@Override
	public BufferedImage getImage() {
		encodeAllBlocks();
		return super.getImage();
	}

	private void encodeAllBlocks() {
		if (!FrameRecorder2.isActive())
			return;
		else
			toPixels();
	}
}
