package com.lorromex;

/**
 * The gain to play audio at, at a time (the microSpan is the length of the piece it applies to).
 */
public interface GainCurve {
	float gainAt(long time, long microSpan);
}
