package com.lorromex;

/**
 * Told the path of the video the playback transcoder works on. Implementers take it under one of
 * two names, onPathReady or onMessage; the other passes on to it.
 */
public interface TranscodeListener {
	default void onPathReady(Object path) {
		onMessage(path);
	}

	default void onMessage(Object message) {
		onPathReady(message);
	}
}
