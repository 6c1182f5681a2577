/*
 * Track source that opens the wrapped source offsetMS later than asked, shifts its times back by
 * the same amount and caps the length.
 */
package com.lorromex.modify;

import com.lorromex.LengthLimitedPlayable;
import com.lorromex.OffsetPlayable;
import com.lorromex.Playable;
import com.lorromex.TrackSource;

class ShiftedSource implements TrackSource {
	final TrackSource source;
	final long offsetMS;
	final long lengthMS;
	final ModdedRecording owner;
	ShiftedSource(ModdedRecording owner, TrackSource 
		source, long offsetMS, long lengthMS) {
		this.owner = owner;
		this.source = source;
		this.offsetMS = offsetMS;
		this.lengthMS = lengthMS;
	}
	/** starts the source shifted by offsetMS and limits it to lengthMS */
	public Playable createAt(long time) {
		// E.g. time 1000 with offsetMS 500 opens the source at 1500 and shifts it by -500, then
		// limits it to lengthMS.
		return new LengthLimitedPlayable(new OffsetPlayable((Playable) 
			source.createAt(time + offsetMS), -offsetMS), lengthMS);
	}
}
