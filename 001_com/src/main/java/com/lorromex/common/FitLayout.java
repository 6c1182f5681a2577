package com.lorromex.common;

/** Where an image fits, kept in proportion, in a box (see ImageUtil.fitInside). */
public class FitLayout extends ScaleResult
{
	public FitLayout(ScaledPosition fit)
	{
		super(fit);
	}
}
