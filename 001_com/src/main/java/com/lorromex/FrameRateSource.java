package com.lorromex;

/**
 * Counts the frames a recording captured: count gives the most in any second, countUpTo the most
 * in any second up to the given one.
 */
public interface FrameRateSource {
	int count();

	int countUpTo(int second);
}
