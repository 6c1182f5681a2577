package com.lorromex;

import java.awt.Rectangle;

/**
 * Crop area passed to FrameRecorder.render; it is set from a rectangle and read back as a mask.
 */
public interface CropRegion {

	/**
	 * Get the cropping mask.
	 */
	public PixelSlice getMask();

	public void setRegion(Rectangle bounds);
}
