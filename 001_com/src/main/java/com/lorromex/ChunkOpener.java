package com.lorromex;

/**
 * Opens the frames of one stored chunk, by the chunk's name, timed from the given position.
 */
public interface ChunkOpener {
	FrameSource2 openChunk(String chunk, long start);
}
