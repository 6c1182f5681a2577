package com.lorromex.modify;

import com.lorromex.Cursor2;
import com.lorromex.Playable;

class ZoomAwareReader implements Playable {
	final Playable reader;
	final ZoomOwner owner;

	ZoomAwareReader(ZoomOwner zoomOwner, Playable playable) {
		owner = zoomOwner;
		reader = playable;
	}
	/**
	 * A non-null track is stored on the owner's modifier before it is returned, so the last track
	 * read stays reachable there. The cast requires the wrapped reader to yield a CursorTrack or
	 * null.
	 */
	public Cursor2 getTrack() {
		CursorTrack track = (CursorTrack) reader.getTrack();
		if (track != null) {
			// remember the last track read
			owner.holder.modifier.track = track;
		}
	    return track;
	}

	public long getPosition() {
	    return reader.getPosition();
	}

	public void stop() {
	    reader.stop();
	}
}
