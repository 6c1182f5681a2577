package com.lorromex;

/**
 * Pixels of a frame image saved before something was drawn over them; applyTo puts them back.
 */
class Overlay extends PixelSlice {

	Overlay(int start, int end, int[] data, int dataOffset, boolean bigBuffer) {
		super(start, end, data, dataOffset, bigBuffer);
	}

	/** Writes the saved pixels back into the image's pixel array. */
	void applyTo(int[] pixels) {
		readInto(pixels);
	}
}
