package com.lorromex;

/**
 * A playable read from start up to end (see WindowedFrameSource).
 */
public class TrimmedPlayable extends WindowedFrameSource {
	public TrimmedPlayable(Playable source, long start, long end) {
		super(FrameSource2.of(source), start, end);
	}
}
