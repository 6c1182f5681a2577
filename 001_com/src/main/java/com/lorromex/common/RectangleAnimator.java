package com.lorromex.common;

import java.awt.Rectangle;

/** AnimationUtils.computeMarkPositions under the name its callers use. */
public class RectangleAnimator
{
	public static MarkPositions animate(Rectangle from, Rectangle to, int durationMs, int stepMs)
	{
		return AnimationUtils.computeMarkPositions(from, to, durationMs, stepMs);
	}
}
