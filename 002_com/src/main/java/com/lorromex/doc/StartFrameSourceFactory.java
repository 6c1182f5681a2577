package com.lorromex.doc;

import com.lorromex.FrameSource2;
import com.lorromex.TimedImage;
import com.lorromex.TimedLookup;
import com.lorromex.TimedValue;

/**
 * A lookup that ignores time; DocPlaybackContext uses it as its start source. Each lookup is a
 * source that gives the page image, as last prepared, at time 0.
 */
class StartFrameSourceFactory implements TimedLookup {
	final DocPlaybackContext owner;

	StartFrameSourceFactory(DocPlaybackContext owner) {
		this.owner = owner;
	}

	public FrameSource2 valueAt(long offset) {
		return new FrameSource2() {
			public long peekTimestamp() {
				return -1L;
			}

			public TimedValue nextFrame() {
				return new TimedImage(owner.owner.pageImage, 0L);
			}

			public void close() {
			}
		};
	}
}
