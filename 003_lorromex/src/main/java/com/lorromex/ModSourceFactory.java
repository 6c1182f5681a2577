package com.lorromex;

/**
 * Opens a playable for a mod's media file at a time. The mod factories give it as createSource
 * or createReader; each name passes on to the other, so an implementer gives one of them.
 */
public interface ModSourceFactory {
	default Playable createSource(String path, long time) {
		return createReader(path, time);
	}

	default Playable createReader(String path, long time) {
		return createSource(path, time);
	}
}
