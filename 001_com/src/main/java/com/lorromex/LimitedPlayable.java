package com.lorromex;

/**
 * Ends a playable at the given time (see TimeLimitedFrameSource).
 */
public class LimitedPlayable extends TimeLimitedFrameSource {
	public LimitedPlayable(Playable source, long limit) {
		super(FrameSource2.of(source), limit);
	}
}
