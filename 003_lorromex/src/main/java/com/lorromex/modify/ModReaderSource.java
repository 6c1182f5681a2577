package com.lorromex.modify;

import com.lorromex.Cursor2;
import com.lorromex.FrameSource;
import com.lorromex.ModReader;
import com.lorromex.Playable;

class ModReaderSource implements FrameSource {
	Cursor2 cursor;
	final FrameSource source;
	final String path;
	final AddAudioModifier owner;

	/**
	 * cursor starts as null.
	 */
	ModReaderSource(AddAudioModifier addAudioModifier, FrameSource frameSource, String string) {
		owner = addAudioModifier;
		source = frameSource;
		path = string;
		cursor = null;
	}

	/**
	 * Each open builds a ModReader whose cursor provider and frame factory both refer back to this
	 * source.
	 */
	public Playable open(long clipOffset) {
	    return new ModReader(new CursorProvider(this), new ModReaderFactory(this), path, clipOffset);
	}
}
