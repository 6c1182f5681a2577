package com.lorromex;

/**
 * This is asked each frame with coordinates relative to the capture bounds.
 */
public interface ClickRegionFilter {
	// true when the point is to be treated as outside the capture area
	boolean isIgnored(int x, int y);
}
