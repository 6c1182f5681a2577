package com.lorromex;

public interface NativeDecoder$VideoFrameCallback {
	/**
	 * @param frameNum frame number
	 * @param videoWidth width of the (rotated) frame
	 * @param videoHeight height of the (rotated) frame
	 * @param time expected presentation time for this frame
	 * @param frameProvider class that knows how to hand out the data as needed.
	 * @return true to continue reading frames, false to quit.
	 */
	public boolean onVideoFrame(long frameNum, int videoWidth, int videoHeight, long time, NativeDecoder$VideoFrameProvider frameProvider);
}
