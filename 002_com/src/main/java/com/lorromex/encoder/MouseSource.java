package com.lorromex.encoder;

import com.lorromex.CapturedMouseEvent;
import com.lorromex.FrameSource2;
import com.lorromex.MouseFrame;
import com.lorromex.common.Log;

/** Mouse frame source. When not blocking it returns an empty frame instead of
 * waiting on an empty buffer. Returns null as soon as end of stream is encountered. */
class MouseSource implements FrameSource2 {
	final StreamReader reader;
	boolean done;
	final boolean blocking;

	MouseSource(StreamReader reader, boolean blocking) {
		this.reader = reader;
		this.blocking = blocking;
		done = false;
	}

	public MouseFrame nextFrame() {
		if (done)
			return null;

		// When not blocking, an empty buffer gives a frame with a null event at time 0.
		if (!blocking && reader.mouseBuffer.size() == 0)
			return new MouseFrame((CapturedMouseEvent) null, 0);

		try {
			MouseFrame frame = (MouseFrame) reader.mouseBuffer.take();
			if (reader.failed)
				throw new RuntimeException("Error while reading stream.");
			// A null frame marks the end of the stream. After it, calls return null without
			// taking.
			done = frame == null;
			return frame;
		} catch (InterruptedException e) {
			Log.info("Inturrupted while taking mouse so must be time to quit.");
			return null;
		}
	}

	public long getNextTime() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Stops the reader thread from putting an end marker on this buffer.
	 */
	public void close() {
		Log.info("Mouse done taking.");
		reader.mouseActive = false;
	}
}
