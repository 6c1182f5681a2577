/*
 * Track source whose playables each wrap the scaled image drawable for the requested time.
 */
package com.lorromex.modify;

import com.lorromex.Playable;
import com.lorromex.ScaledImageDrawable;
import com.lorromex.TrackSource;
import com.lorromex.WrapperPlayable;

class PlaybackSource implements TrackSource {
	final PassThroughMod owner;
	PlaybackSource(PassThroughMod owner) {
		this.owner = owner;
	}
	public Playable createAt(long time) {
		return new WrapperPlayable(ScaledImageDrawable.atTime(time));
	}
}
