package com.lorromex.modify;

import com.lorromex.TimedData;
import com.lorromex.Playable;

/**
 * Passes each track of the source through the owner's zoom renderer, with the owner's bounds as
 * the clip. Only the data changes; the position stays.
 */
class ClippedPlayable implements Playable {
	final ClippedSource owner;
	final Playable source;

	ClippedPlayable(ClippedSource owner, Playable source) {
		this.owner = owner;
		this.source = source;
	}

	public TimedData getTrack() {
		TimedData track = source.getTrack();
		if (track == null) {
			return null;
		}
		return track.copyWith(owner.renderer.paintZoom(track.getData(), owner.bounds), track.getPosition());
	}

	public long getPosition() {
		return source.getPosition();
	}

	public void stop() {
		source.stop();
	}
}
