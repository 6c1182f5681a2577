package com.lorromex.modify;

import com.lorromex.Cursor2;
import com.lorromex.Playable;

class WrappedStream implements Playable {
	final Playable inner;
	final StreamTracker owner;

	WrappedStream(StreamTracker owner, Playable inner) {
		this.owner = owner;
		this.inner = inner;
	}

	@Override
	public long getPosition() { return inner.getPosition(); }

	@Override
	public Cursor2 getTrack() {
		Cursor2 cur = inner.getTrack();
		// Each track fetch stores the returned cursor in the owner's holder before handing it
		// back.
		owner.holder.current = cur;

		return cur;
	}

	@Override
	public void stop() { inner.stop(); }
}
