package com.lorromex;

/**
 * A source read from start up to end (see WindowedFrameSource).
 */
public class TrimmedFrameSource extends WindowedFrameSource {
	public TrimmedFrameSource(FrameSource2 source, long start, long end) {
		super(source, start, end);
	}
}
