package com.lorromex;

/**
 * A source of one frame: gives it once at its time (or at the given start), then ends.
 */
public class SingleFrameSource extends ConsumableSegment {
	public SingleFrameSource(MediaFrame frame) {
		super(frame);
	}

	public SingleFrameSource(FrameSource2 input, long startTime) {
		super(input, startTime);
	}
}
