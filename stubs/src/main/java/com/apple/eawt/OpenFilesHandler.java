package com.apple.eawt;

/**
 * Stand-in for the Mac platform's open-files handler (com.apple.eawt).
 */
public interface OpenFilesHandler {
	void openFiles(AppEvent.OpenFilesEvent event);
}
