package com.lorromex.modify;

import com.lorromex.TimedData;
import com.lorromex.MediaFrame;
import com.lorromex.Playable;

class WrappedStream implements Playable {
	final Playable inner;
	final DelegatingStreamSource owner;

	WrappedStream(DelegatingStreamSource owner, Playable inner) {
		this.owner = owner;
		this.inner = inner;
	}

	@Override
	public long getPosition() { return inner.getPosition(); }

	@Override
	public TimedData getTrack() {
		TimedData cur = inner.getTrack();
		// Each track fetch stores the returned cursor in the clip's pending frame before handing
		// it back.
		owner.owner.pendingFrame = (MediaFrame) cur;

		return cur;
	}

	@Override
	public void stop() { inner.stop(); }
}
