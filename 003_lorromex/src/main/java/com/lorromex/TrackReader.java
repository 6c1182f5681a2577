package com.lorromex;

/** A track of a capture opened at a time, as a timed lookup. */
class TrackReader implements TimedLookup {
	final FrameSource track;

	TrackReader(FrameSource track) {
		this.track = track;
	}

	public Object valueAt(long time) {
		return track.open(time);
	}
}
