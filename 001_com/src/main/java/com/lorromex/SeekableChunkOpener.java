package com.lorromex;

/**
 * A chunk opener whose chunks replay the frame read at the last seek.
 */
public interface SeekableChunkOpener extends ChunkOpener {
	void seekTo(long posMS);
}
