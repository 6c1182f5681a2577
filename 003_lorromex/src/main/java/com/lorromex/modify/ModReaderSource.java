package com.lorromex.modify;

import com.lorromex.TimedData;
import com.lorromex.FrameSource;
import com.lorromex.SegmentedCapture;
import com.lorromex.Playable;

class ModReaderSource implements FrameSource {
	TimedData pendingFrame;
	final FrameSource source;
	final String path;
	final AddAudioModifier owner;

	/**
	 * pendingFrame starts as null.
	 */
	ModReaderSource(AddAudioModifier addAudioModifier, FrameSource frameSource, String string) {
		owner = addAudioModifier;
		source = frameSource;
		path = string;
		pendingFrame = null;
	}

	/**
	 * Each open builds a SegmentedCapture whose cursor provider and frame factory both refer back to this
	 * source.
	 */
	public Playable open(long clipOffset) {
	    return new SegmentedCapture(new CursorProvider(this), new ModReaderFactory(this), path, clipOffset);
	}
}
