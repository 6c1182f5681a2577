package com.lorromex.modify;

import com.lorromex.Playable;
import com.lorromex.TrackSource;
import com.lorromex.TrimmedPlayable;

class ScaledSource implements TrackSource {
	final TrackSource source;
	final OverlayPanelSetup owner;
	ScaledSource(OverlayPanelSetup owner, TrackSource source) {
		this.owner = owner;
		this.source = source;
	}
	/**
	 * The source always opens at zero. The trim uses the editor's delay as it is when the playable
	 * is created.
	 */
	public Playable createAt(long time) {
		return new TrimmedPlayable((Playable) source.createAt(0L),
			time, owner.listener.overlayEditor.delay);
	}
}
