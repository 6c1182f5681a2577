package com.lorromex;

/**
 * Opens the frames of a recording file from a position in milliseconds.
 */
public interface ReaderFactory {
	FrameSource2 openReader(String path, long positionMs);
}
