package com.lorromex;

import java.awt.Rectangle;

/**
 * Receives a rectangle through setRegion and supplies a PixelSlice through getRegion.
 */
public interface RegionListener {

	public PixelSlice getRegion();

	public void setRegion(Rectangle region);

}
