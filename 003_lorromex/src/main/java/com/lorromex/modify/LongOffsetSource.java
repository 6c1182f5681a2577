/*
 * Track source that opens the wrapped source at time 0 on each call and wraps it in a
 * BoundedPlayable given the requested time and the fixed offset, which is unboxed each time.
 */
package com.lorromex.modify;

import com.lorromex.Playable;
import com.lorromex.BoundedPlayable;
import com.lorromex.TrackSource;

/** source with an offset added to start time */
class LongOffsetSource implements TrackSource {
	final TrackSource source;
	final Long offset;
	final ModInsertSource owner;
	LongOffsetSource(ModInsertSource owner, TrackSource source, Long offset) {
		this.owner = owner;
		this.source = source;
		this.offset = offset;
	}
	public Playable createAt(long time) {
		return new BoundedPlayable((Playable) source.createAt(0L), time, offset.longValue());
	}
}
