package com.lorromex;

/**
 * A playable read from start up to end (see WindowedFrameSource).
 */
public class BoundedPlayable extends WindowedFrameSource {
	public BoundedPlayable(Playable source, long start, long end) {
		super(FrameSource2.of(source), start, end);
	}
}
