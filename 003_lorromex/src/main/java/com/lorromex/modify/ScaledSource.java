package com.lorromex.modify;

import com.lorromex.Playable;
import com.lorromex.TrackSource;
import com.lorromex.TrimmedPlayable;

class ScaledSource implements TrackSource {
	final TrackSource source;
	final ZoomEditState owner;
	ScaledSource(ZoomEditState owner, TrackSource source) {
		this.owner = owner;
		this.source = source;
	}
	/**
	 * The source always opens at zero. The trim uses the editor's zoom duration as it is when the
	 * playable is created.
	 */
	public Playable createAt(long time) {
		return new TrimmedPlayable((Playable) source.createAt(0L),
			time, owner.editor.zoom.durationMS);
	}
}
