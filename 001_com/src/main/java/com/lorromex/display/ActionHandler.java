package com.lorromex.display;

/**
 * Hears a media item (a tool item of the script and player bars) being clicked.
 */
public interface ActionHandler {
	void onAction(MediaItem item);
}
