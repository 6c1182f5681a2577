package com.lorromex;

import java.awt.Dimension;

/**
 * Duration in ms and frame size. Failed lookups leave 0 and 0x0.
 */
public class FrameStats {

	public long durationMS;
	public Dimension frameSize;

	@Override
	public String toString() {
		return "DurationMS: " + durationMS + " FrameSize: " + frameSize;
	}
}
