package com.lorromex;

/**
 * Ends a playable at the given time (see TimeLimitedFrameSource).
 */
public class LengthLimitedPlayable extends TimeLimitedFrameSource {
	public LengthLimitedPlayable(Playable source, long limit) {
		super(FrameSource2.of(source), limit);
	}
}
