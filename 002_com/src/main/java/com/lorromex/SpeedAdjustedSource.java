package com.lorromex;

/**
 * The frames of a source played at another speed (see ScaledFrameSource), under the name the speed
 * change edits give it.
 */
public class SpeedAdjustedSource extends ScaledFrameSource {
	public SpeedAdjustedSource(TimedLookup source, long position, double speed) {
		super(source, position, speed);
	}
}
