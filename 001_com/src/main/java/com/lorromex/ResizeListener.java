package com.lorromex;

/**
 * Told when a view has changed size.
 */
public interface ResizeListener extends ImageListener {
	void onResize();
}
