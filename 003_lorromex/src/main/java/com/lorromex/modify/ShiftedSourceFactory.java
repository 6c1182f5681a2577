/*
 * Always opens the wrapped source at position 0 and puts the requested position into a
 * PositionedPlayable instead, together with whether the owner's recording settings are enabled.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource;
import com.lorromex.Playable;
import com.lorromex.PositionedPlayable;

class ShiftedSourceFactory implements FrameSource {
	final FrameSource source;
	final SectionPlayer owner;

	ShiftedSourceFactory(SectionPlayer owner, FrameSource source) {
		this.owner = owner;
		this.source = source;
	}

	@Override
	public Playable createStream(long posMS) {
		return new PositionedPlayable((Playable)source.createStream(0), posMS, owner.recording.settings.enabled);
	}
}
