package com.lorromex;

/**
 * A frame source that a caller reads frames from.
 */
public interface FrameReader extends FrameSource2 {

	/**
	 * Reads the first frame of the source and closes it; null when the source has no frame.
	 */
	static TimedValue readOnce(FrameSource2 source) {
		try {
			return source.nextFrame();
		} finally {
			source.close();
		}
	}
}
