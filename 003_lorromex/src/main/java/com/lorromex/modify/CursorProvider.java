package com.lorromex.modify;

import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;
import com.lorromex.Playable;
import com.lorromex.TimedLookup;

/**
 * Opens the owner's source at a time and leaves each frame it hands out in the owner's pending
 * frame, where the owner's ModReaderFrame hands it out again.
 */
class CursorProvider implements TimedLookup {
	final ModReaderSource owner;

	CursorProvider(ModReaderSource owner) {
		this.owner = owner;
	}

	public FrameSource2 valueAt(long time) {
		final FrameSource2 frames = FrameSource2.of((Playable) owner.source.open(time));
		return new FrameSource2() {
			public long getNextTime() {
				return frames.getNextTime();
			}

			public MediaFrame nextFrame() {
				MediaFrame frame = frames.nextFrame();
				owner.pendingFrame = frame;
				return frame;
			}

			public void close() {
				frames.close();
			}
		};
	}
}
