/*
 * Opens each URL as an ImageFileSource that starts at the given offset, with this factory passed
 * in as its owner.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.ReaderFactory;

class NamedTrackFactory implements ReaderFactory {
	NamedTrackFactory() {
	}

	public FrameSource2 openReader(String url, long initialOffset) {
		return new ImageFileSource(this, url, initialOffset);
	}
}
