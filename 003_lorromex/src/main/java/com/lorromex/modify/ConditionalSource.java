/*
 * Track source for a file that may be missing: the path is checked on every createAt call, and an
 * empty playable stands in when it is absent.
 */
package com.lorromex.modify;

import com.lorromex.EmptyPlayable;
import com.lorromex.TransitionEntry;
import com.lorromex.Playable;
import com.lorromex.TrackSource;

/** source for a file that may not be there */
class ConditionalSource implements TrackSource {
	final String path;
	final ModdedRecording owner;
	ConditionalSource(ModdedRecording owner, String path) {
		this.owner = owner;
		this.path = path;
	}
	public Playable createAt(long time) {
		return (TransitionEntry.exists(path)) 
				? new TransitionEntry(path, time)
				: new EmptyPlayable();
	}
}
