/*
 * Reads StreamReader's web cam queue without waiting. An empty queue gives a frame with a null
 * image at time 0. A taken frame throws if the reader has failed, and close clears webCamActive so
 * the reader stops putting end markers into this queue.
 */
package com.lorromex.encoder;

import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;
import com.lorromex.TimedImage;
import com.lorromex.common.Log;

/** Returns an empty frame when no web cam frame is buffered. */
class WebCamSource implements FrameSource2 {
	final StreamReader reader;

	WebCamSource(StreamReader reader) {
		this.reader = reader;
	}

	public MediaFrame nextFrame() {
		if (reader.webCamBuffer.size() == 0) {
			return new TimedImage(null, 0);
		}
		try {
			MediaFrame frame = (MediaFrame) reader.webCamBuffer.take();
			if (reader.failed)
				throw new RuntimeException("Error while reading stream.");
			return frame;
		} catch (InterruptedException e) {
			Log.info("Inturrupted while taking so must be time to quit.");
			return null;
		}
	}

	public long getNextTime() {
		throw new UnsupportedOperationException();
	}

	public void close() {
		Log.info("Frames done taking.");
		reader.webCamActive = false;
	}
}
