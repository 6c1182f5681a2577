package com.lorromex.modify;

import com.lorromex.TransitionEntry;
import com.lorromex.Playable;
import com.lorromex.TrackSource;

/** source that opens the file at the given path */
class NamedSource implements TrackSource {
	final String path;
	final ModdedRecording owner;
	NamedSource(ModdedRecording owner, String path) {
		this.owner = owner;
		this.path = path;
	}
	/**
	 * Always opens the file; unlike ConditionalSource, it does not check that the file exists
	 * first.
	 */
	public Playable createAt(long time) {
		return new TransitionEntry(path, time);
	}
}
