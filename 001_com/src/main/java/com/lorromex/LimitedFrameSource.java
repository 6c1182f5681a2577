package com.lorromex;

/**
 * Ends the wrapped source at the given time (see TimeLimitedFrameSource).
 */
public class LimitedFrameSource extends TimeLimitedFrameSource {
	public LimitedFrameSource(FrameSource2 source, long limit) {
		super(source, limit);
	}
}
