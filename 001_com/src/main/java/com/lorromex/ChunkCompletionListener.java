package com.lorromex;


/**
 * Type for listeners told when transcode chunks complete.
 */
public interface  ChunkCompletionListener extends TranscodeListener {
	/** Told the path of the video whose chunks are being written (see onMessage). */
	default void onResult(Object path) {
		onMessage(path);
	}

}
