package com.lorromex;

/**
 * The pixels from start to end of a frame's pixel buffer (see PixelSlice).
 */
public class PixelRange extends PixelSlice {
	public PixelRange(int start, int end, int[] data) {
		super(start, end, data);
	}
}
