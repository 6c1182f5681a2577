package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.SingleFrameSource;
import com.lorromex.TimedImage;
import com.lorromex.TimedLookup;

/**
 * The web cam of a recording that has no ".wc" file: one frame with no image at the time asked.
 */
class KeyedStreamFactory implements TimedLookup {
	final AudioSourceProvider owner;
	final String key;

	KeyedStreamFactory(AudioSourceProvider owner, String key) {
		this.owner = owner;
		this.key = key;
	}

	public FrameSource2 valueAt(long time) {
		return new SingleFrameSource(new TimedImage(null, time));
	}
}
