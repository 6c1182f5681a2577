package com.lorromex.display;

/**
 * Hears a media item tick while it is shown.
 */
public interface TickHandler {
	void onTick(MediaItem item);
}
