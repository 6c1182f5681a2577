package com.lorromex;

/**
 * Records timed images; each render call gives the image's offset in milliseconds and a crop
 * region.
 */
public interface FrameRecorder {
	public void start();
	/** Stop recording. */
	public void stop();
	/** Render the given image at the given offset. */
	public void render(ImageSource image, long offsetMS, CropRegion crop);
	/**
	 * @return Position in milliseconds.
	 */
	public long getPositionMS();
}
