package com.lorromex;

/**
 * Creates the stream (a playable, an audio reader) that starts at a time in milliseconds: a
 * FrameSource that gives it under the name createAt.
 */
public interface TrackSource extends FrameSource {
	Object createAt(long time);

	default Object open(long time) {
		return createAt(time);
	}

	/** The source itself when it is a TrackSource, else a TrackSource that opens it. */
	static TrackSource of(FrameSource source) {
		return source instanceof TrackSource ? (TrackSource) source : source::open;
	}
}
