/*
 * Opens a clip as a TimedPlayable: a source pinned at position 0, timed from the given offset for
 * the owner's reported duration of the stored path.
 */
package com.lorromex.modify;

import com.lorromex.FixedPosition;
import com.lorromex.FixedPositionSource;
import com.lorromex.FrameSource;
import com.lorromex.Playable;
import com.lorromex.TimedPlayable;

class ClipReaderProvider implements FrameSource {
	final String path;
	final MediaModifier owner;

	ClipReaderProvider(MediaModifier clipOwner, String string) {
		owner = clipOwner;
		path = string;
	}

	public Playable open(long clipOffset) {
		return new TimedPlayable(new FixedPositionSource(new FixedPosition(0L)), clipOffset, owner.getDurationMS(path));
	}
}
