package com.lorromex.doc;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;

/**
 * A lookup that ignores time; DocPlaybackContext uses it as its end source.
 */
class FrameSourceFactory implements TimedLookup {
	final DocPlaybackContext owner;
	
	FrameSourceFactory(DocPlaybackContext owner) {
		this.owner = owner;
	}

	public FrameSource2 valueAt(long offset) {
		// Every request gets a placeholder frame source, whatever the offset.
		return new PlaceholderFrame(this);
	  }
}
