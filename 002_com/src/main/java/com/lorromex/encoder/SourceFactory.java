/*
 * For a position, takes the recording's frame source at that point and wraps it in a
 * PeekingFrameSource limited to the recording's duration. Frames therefore keep repeating until
 * the end of the recording.
 */
package com.lorromex.encoder;

import com.lorromex.CaptureReader;
import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;

class SourceFactory implements TimedLookup {
	final CaptureReader recording;
	final VideoEncoder owner;

	SourceFactory(VideoEncoder owner, CaptureReader recording) {
		this.owner = owner;
		this.recording = recording;
	}

	public FrameSource2 valueAt(long pos) {
		final long duration = recording.getDurationMs();
		final FrameSource2 source = (FrameSource2) recording.getFrameReader().valueAt(pos);
		return new PeekingFrameSource(this, source, duration);
	}
}
