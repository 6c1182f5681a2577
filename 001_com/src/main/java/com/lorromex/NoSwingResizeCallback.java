package com.lorromex;

/** Told when the player has changed size, so it can hand the current frame again. */
public interface NoSwingResizeCallback {
	void onResize();
}
