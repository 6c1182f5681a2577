package com.lorromex;

/**
 * A frame (or a source) read from a start time up to an end time; see WindowedFrameSource.
 */
public class FrameSequenceSource extends WindowedFrameSource {
	public FrameSequenceSource(MediaFrame frame, long start, long end) {
		super(frame, start, end);
	}

	public FrameSequenceSource(FrameSource2 source, long start, long end) {
		super(source, start, end);
	}
}
