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

	/**
	 * Rectangles stepping straight from one bounds to the other, one mark every stepMS from stepMS
	 * up to (not including) durationMS; mark times are offsets from the start.
	 */
	public static MarkPositions interpolateBounds(java.awt.Rectangle from, java.awt.Rectangle to, int durationMS, int stepMS)
	{
		MarkPositions positions = MarkPositions.create();
		for (int t = stepMS; t < durationMS; t += stepMS)
		{
			java.awt.Rectangle r = new java.awt.Rectangle(
					Math.round(interpolate(t, from.x, to.x - from.x, durationMS)),
					Math.round(interpolate(t, from.y, to.y - from.y, durationMS)),
					Math.round(interpolate(t, from.width, to.width - from.width, durationMS)),
					Math.round(interpolate(t, from.height, to.height - from.height, durationMS)));
			positions.addMark(new MarkPositions.Mark(t, 0, r));
		}
		return positions;
	}
}
