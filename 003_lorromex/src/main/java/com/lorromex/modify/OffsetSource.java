/*
 * Track source that opens the wrapped source at 0 on each call and trims it through
 * TrimmedPlayable using the requested time and the fixed offset.
 */
package com.lorromex.modify;

import com.lorromex.Playable;
import com.lorromex.TrackSource;
import com.lorromex.TrimmedPlayable;

/** source that trims the playback source with the given offset */
class OffsetSource implements TrackSource {
	final TrackSource source;
	final Long offset;
	final ModInsertSource owner;
	OffsetSource(ModInsertSource owner, TrackSource source, Long offset) {
		this.owner = owner;
		this.source = source;
		this.offset = offset;
	}
	public Playable createAt(long time) {
		return new TrimmedPlayable((Playable) source.createAt(0L), time, offset);
	}
}
