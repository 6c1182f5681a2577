package com.lorromex.modify;

import com.lorromex.FileSource;
import com.lorromex.Playable;
import com.lorromex.TrackSource;

/** source that opens the file at the given path */
class NamedSource implements TrackSource {
	final String path;
	final SourceOwner owner;
	NamedSource(SourceOwner owner, String path) {
		this.owner = owner;
		this.path = path;
	}
	/**
	 * Always opens the file; unlike ConditionalSource, it does not check that the file exists
	 * first.
	 */
	public Playable createAt(long time) {
		return new FileSource(path, time);
	}
}
