/*
 * Opens a capture for each requested time through ModMediaProvider, reading the owning editor's
 * title, tail positions and start source again on every call.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;

class ComposedTrackSource implements TimedLookup {
	final AddAudioEditor owner;

	ComposedTrackSource(AddAudioEditor owner) {
		this.owner = owner;
	}

	public FrameSource2 valueAt(long time) {
		return ModMediaProvider.openCapture(
				this.owner.editorHandle.getTitle(), time,
				this.owner.tailPositions,
				this.owner.editorHandle.getStartSource());
	}
}
