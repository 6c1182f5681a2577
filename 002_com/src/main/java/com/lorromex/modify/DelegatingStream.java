package com.lorromex.modify;

import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;

/**
 * Passes the frames of a stream on and leaves each one in the clip's pending frame slot, where the
 * clip's frame supplier hands it out.
 */
class DelegatingStream implements FrameSource2 {
	final DelegatingStreamSource owner;
	final FrameSource2 source;

	DelegatingStream(DelegatingStreamSource owner, FrameSource2 source) {
		this.owner = owner;
		this.source = source;
	}

	public long getNextTime() {
		return source.getNextTime();
	}

	public MediaFrame nextFrame() {
		MediaFrame frame = source.nextFrame();
		owner.owner.pendingFrame = frame;
		return frame;
	}

	public void close() {
		source.close();
	}
}
