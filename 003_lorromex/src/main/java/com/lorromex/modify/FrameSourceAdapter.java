package com.lorromex.modify;

import com.lorromex.AudioStream;
import com.lorromex.AudioStreamFactory;
import com.lorromex.FrameSource;

class FrameSourceAdapter implements FrameSource {
	final FrameSet frames;

	FrameSourceAdapter(FrameSet frameSet) {
		frames = frameSet;
	}

	/**
	 * Opens audio from the frame set's path, starting at clipOffset.
	 */
	public AudioStream open(long clipOffset) {
	    return AudioStreamFactory.open(frames.path, clipOffset);
	}
}
