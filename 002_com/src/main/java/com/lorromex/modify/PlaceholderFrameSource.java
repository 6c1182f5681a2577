/*
 * Passes frames through from another source. Once that source runs dry, it emits one extra frame
 * with a null image 100 ms after the last position seen, but only if that position was positive.
 */
package com.lorromex.modify;

import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;
import com.lorromex.TimedImage;
import com.lorromex.common.Log;

class PlaceholderFrameSource implements FrameSource2 {
	public long getNextTime() {
		long next = this.source.getNextTime();
		// getNextTime announces that extra time before nextFrame produces it: a last frame at 4000
		// gives 4100.
		if (next == -1 && this.lastPosition > 0 && !this.hasReturnedPlaceholder) {
			next = this.lastPosition + 100;
		} else {
			this.lastPosition = next;
		}
		return next;
	}

	public MediaFrame nextFrame() {
		MediaFrame frame = this.source.nextFrame();
		if (frame == null && this.lastPosition > 0 && !this.hasReturnedPlaceholder) {
			frame = new TimedImage(null, this.lastPosition + 100);
			// The flag limits this to one placeholder; after it, both methods pass on the source's
			// end values.
			this.hasReturnedPlaceholder = true;
			Log.info("Returning null image for last added-on web cam frame. (pos: " + frame.getTime() + ")");
		} else if (frame != null) {
			this.lastPosition = frame.getTime();
		}
		return frame;
	}

	public void close() {
		this.source.close();
	}

	final FrameSource2 source;
	final WebcamSourceFactory owner;
	boolean hasReturnedPlaceholder;
	long lastPosition;

	PlaceholderFrameSource(WebcamSourceFactory owner, final FrameSource2 source) {
		this.owner = owner;
		this.source = source;
		this.hasReturnedPlaceholder = false;
		this.lastPosition = -1;
	}
}
