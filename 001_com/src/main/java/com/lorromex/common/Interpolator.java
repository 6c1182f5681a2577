package com.lorromex.common;

/** Straight-line change over time. */
public class Interpolator
{
	/** The value at time t of a change from start by change over duration; held at the ends. */
	public static float interpolate(float t, float start, float change, float duration)
	{
		if (duration <= 0)
			return start + change;
		float f = Math.max(0f, Math.min(1f, t / duration));
		return start + change * f;
	}
}
