package com.lorromex.common;

import java.awt.Rectangle;

/** Where a scaled image goes in its container (bounds) and by how much it was scaled. */
public class ScaleResult
{
	public final float scale;
	public final Rectangle bounds;

	public ScaleResult(ScaledPosition fit)
	{
		this.scale = fit.scale;
		this.bounds = fit.position;
	}
}
