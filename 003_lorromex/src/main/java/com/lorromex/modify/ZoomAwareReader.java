package com.lorromex.modify;

import com.lorromex.TimedData;
import com.lorromex.Playable;

class ZoomAwareReader implements Playable {
	final Playable reader;
	final ZoomScaleFrameSource owner;

	ZoomAwareReader(ZoomScaleFrameSource zoomOwner, Playable playable) {
		owner = zoomOwner;
		reader = playable;
	}
	/**
	 * A non-null track is stored as the zoom editor's overlay frame before it is returned, so the
	 * last track read stays reachable there. The cast requires the wrapped reader to yield a
	 * LazyZoomedFrame or null.
	 */
	public TimedData getTrack() {
		LazyZoomedFrame track = (LazyZoomedFrame) reader.getTrack();
		if (track != null) {
			// remember the last track read
			owner.owner.zoomEditor.overlayFrame = track;
		}
	    return track;
	}

	public long getPosition() {
	    return reader.getPosition();
	}

	public void stop() {
	    reader.stop();
	}
}
