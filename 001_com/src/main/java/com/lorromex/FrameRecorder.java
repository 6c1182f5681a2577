package com.lorromex;

/**
 * Records timed images; each render call gives the image's offset in milliseconds and a crop
 * region.
 */
public interface FrameRecorder {
	/** Step the wanted time on by 100 ms; -1 stays -1. */
	public void advance();
	/** Stop recording. */
	public void release();
	/** Render the given image at the given offset. */
	public void renderFrame(ImageSource image, long offsetMS, CropRegion crop);
	/**
	 * @return Position in milliseconds of the next frame wanted, -1 when none.
	 */
	public long getNextTime();
}
