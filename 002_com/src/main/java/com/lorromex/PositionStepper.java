package com.lorromex;

/**
 * A source read from a time up to an end, the frame showing at that time given at it (see
 * WindowedFrameSource), under the name the modify code gives it.
 */
public class PositionStepper extends WindowedFrameSource {
	public PositionStepper(FrameSource2 source, long time, long end) {
		super(source, time, end);
	}
}
