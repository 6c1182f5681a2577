package com.apple.eawt;

/**
 * Stand-in for the Mac platform's quit handler (com.apple.eawt).
 */
public interface QuitHandler {
	void handleQuitRequestWith(AppEvent.QuitEvent event, QuitResponse response);
}
