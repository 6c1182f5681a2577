package com.lorromex;

/**
 * Hears a scripted audio line: onStart when its audio is asked for while no section plays (the
 * answer tells whether to play silence), onProgress as it moves to another section, onStop at the
 * end. It is the TrackListener of a demo's progress reader under these names.
 */
public interface StartListener extends TrackListener {
	boolean onStart();

	void onProgress(int track);

	void onStop();

	default boolean isSilent() {
		return onStart();
	}

	default void onTrackChanged(int track) {
		onProgress(track);
	}

	default void onEnd() {
		onStop();
	}
}
