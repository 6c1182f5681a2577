package com.lorromex;

/**
 * Told when a view has changed size.
 */
public interface ResizeListener {
	void onResize();
}
