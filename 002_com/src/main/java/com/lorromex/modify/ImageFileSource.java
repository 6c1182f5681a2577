/*
 * Frame source that yields exactly one frame: the image loaded from path, stamped with the given
 * timestamp; afterwards it reports -1 and returns null.
 */
package com.lorromex.modify;

import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;
import com.lorromex.TimedImage;

class ImageFileSource implements FrameSource2 {
	public long getNextTime() {
		return this.frame != null ? this.timestamp : -1;
	}

	public MediaFrame nextFrame() {
		MediaFrame ret = this.frame;
		this.frame = null;
		return ret;
	}

	public void close() {

	}

	final String path;
	final long timestamp;
	final NamedTrackFactory owner;
	MediaFrame frame;

	ImageFileSource(NamedTrackFactory owner, String path, long timestamp) {
		this.owner = owner;
		this.path = path;
		this.timestamp = timestamp;
		// The image is loaded here, so any failure in loadHoldFrame surfaces when the source is
		// created, not when it is read.
		this.frame = new TimedImage(ModMediaProvider.loadHoldFrame(this.path).getImage(), this.timestamp);
	}
}
