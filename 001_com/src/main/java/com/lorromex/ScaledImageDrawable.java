package com.lorromex;

/**
 * A mouse event shown at a position (see MouseFrame).
 */
public class ScaledImageDrawable extends MouseFrame {
	public ScaledImageDrawable(CapturedMouseEvent event, long position) {
		super(event, position);
	}

	/** No mouse event at the time. */
	public static ScaledImageDrawable atTime(long time) {
		return new ScaledImageDrawable(new CapturedMouseEvent(), time);
	}
}
