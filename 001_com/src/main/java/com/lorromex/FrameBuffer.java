package com.lorromex;

import java.awt.Dimension;

/**
 * A YUV frame for the encoder at a frame rate (see YuvFrame).
 */
public class FrameBuffer extends YuvFrame {
	public FrameBuffer(Dimension size, int fps) {
		super(size, fps);
	}

	@Override
	public FrameBuffer setConverter(Native.YUVConverter converter) {
		super.setConverter(converter);
		return this;
	}
}
