package com.lorromex.modify;

import com.lorromex.ClipCursor;
import com.lorromex.ClipPlayable;
import com.lorromex.FrameSource;
import com.lorromex.Playable;
import com.lorromex.TimeSource;

class ClipReaderProvider implements FrameSource {
	final String path;
	final ClipOwner owner;

	ClipReaderProvider(ClipOwner clipOwner, String string) {
		owner = clipOwner;
		path = string;
	}

	/**
	 * Each open starts a new cursor at time 0, bounded by clipOffset and the owner's duration for
	 * path.
	 */
	public Playable open(long clipOffset) {
		return new ClipPlayable(new ClipCursor(new TimeSource(0L)), clipOffset, owner.getDurationMS(path));
	}
}
