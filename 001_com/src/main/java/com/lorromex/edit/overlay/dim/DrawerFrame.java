package com.lorromex.edit.overlay.dim;

/**
 * Marks the start of one paint pass over a frame's overlays, so the renderers that draw only once
 * per frame draw again in the new pass.
 */
public class DrawerFrame
{
	public static void begin()
	{
		DimRenderer.lastFrameId = null;
	}
}
