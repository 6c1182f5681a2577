package com.lorromex;

/**
 * Told when the image view has changed size.
 */
public interface ImageListener {
	void onResize();
}
