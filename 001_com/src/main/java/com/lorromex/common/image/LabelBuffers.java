package com.lorromex.common.image;

/**
 * Utility class to keep buffers.
 */
class LabelBuffers {
	/**
	 * Scratch arrays sized to the pixel count and shared between candidates.
	 */
	int[] keyedPixels;
	short[] transparentLabels;
	short[] opaqueLabels;
}
