/*
 * Track source that opens the wrapped source at the requested time and wraps it in a
 * MarkedPlayable given the shared mark positions and that same start time.
 */
package com.lorromex.modify;

import com.lorromex.MarkedPlayable;
import com.lorromex.Playable;
import com.lorromex.TrackSource;
import com.lorromex.common.MarkPositions;

/** frame source that follows the given mark positions */
class MarkedPlayableSource implements TrackSource {
	final TrackSource source;
	final MarkPositions positions;
	final MediaModifier owner;
	MarkedPlayableSource(MediaModifier owner, TrackSource source, MarkPositions positions) {
		this.owner = owner;
		this.source = source;
		this.positions = positions;
	}
	public Playable createAt(long time) {
		return new MarkedPlayable((Playable) source.createAt(time), positions, time);
	}
}
