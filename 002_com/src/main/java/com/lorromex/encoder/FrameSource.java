/*
 * Consumes StreamReader's frame queue. nextFrame blocks until PacketHandler queues a frame or the
 * reader's thread puts a null end marker, and it throws once the reader is marked failed. An
 * interrupt ends reading with null. close clears frameActive, so the reader no longer puts an end
 * marker into the frame queue.
 */
package com.lorromex.encoder;

import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;
import com.lorromex.common.Log;

/** Blocks until the next frame is available. */
class FrameSource implements FrameSource2 {
	final StreamReader reader;

	FrameSource(StreamReader reader) {
		this.reader = reader;
	}

	public MediaFrame nextFrame() {
		try {
			MediaFrame frame = (MediaFrame) reader.frameBuffer.take();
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
		reader.frameActive = false;
	}
}
