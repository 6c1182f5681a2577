/*
 * Yields one MouseFrame created for the given timestamp, then reports -1 and returns null, so the
 * stream holds exactly one mouse frame.
 */
package com.lorromex.modify;

import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;
import com.lorromex.MouseFrame;

class SingleFrameSource implements FrameSource2 {
	public long getNextTime() {
		return this.frame != null ? this.frame.getTime() : -1;
	}

	public MediaFrame nextFrame() {
		MouseFrame ret = this.frame;
		this.frame = null;
		return ret;
	}

	@Override
	public void close() {

	}

	final long timestamp;
	final SourceAdapter owner;
	MouseFrame frame;

	SingleFrameSource(SourceAdapter owner, long timestamp) {
		this.owner = owner;
		this.timestamp = timestamp;
		this.frame = MouseFrame.create(this.timestamp);
	}
}
