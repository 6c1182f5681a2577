package com.lorromex;

/** A timed lookup as a track of a capture, opened at a time. */
public class TrackLookup implements FrameSource {
	final TimedLookup lookup;

	public TrackLookup(TimedLookup lookup) {
		this.lookup = lookup;
	}

	public Object open(long time) {
		return lookup.valueAt(time);
	}
}
