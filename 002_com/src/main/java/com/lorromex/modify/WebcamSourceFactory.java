/*
 * Opens the prefix's ".wc" frame file from the requested timestamp and wraps it, so a single
 * null-image frame follows the last webcam frame.
 */
package com.lorromex.modify;

import com.lorromex.FrameFileReader;
import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;

class WebcamSourceFactory implements TimedLookup {
	public FrameSource2 valueAt(long timestamp) {
		FrameFileReader base = new FrameFileReader(prefix + ".wc", timestamp);
		return new PlaceholderFrameSource(this, base);
	}

	final String prefix;
	final AudioSourceProvider owner;

	WebcamSourceFactory(AudioSourceProvider owner, String prefix) {
		this.owner = owner;
		this.prefix = prefix;
	}
}
