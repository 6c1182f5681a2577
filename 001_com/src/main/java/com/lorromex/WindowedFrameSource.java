package com.lorromex;

/**
 * Reads a clip from start up to duration. The frame showing at start (the last one before it) is
 * given at start; frames at or after duration end the stream.
 */
public class WindowedFrameSource implements FrameSource2 {
	private final FrameSource2 source;
	private final long start;
	private final long duration;
	private MediaFrame pending;

	public WindowedFrameSource(FrameSource2 source, long start, long duration) {
		this.source = source;
		this.start = start;
		this.duration = duration;
		// Skip what lies before the window, keeping the frame that shows at its start.
		MediaFrame held = null;
		while (source.getNextTime() != -1L && source.getNextTime() < start) {
			MediaFrame f = source.nextFrame();
			if (f == null) break;
			held = f;
		}
		if (held != null && source.getNextTime() != start) {
			pending = held.withTime(start);
		}
	}

	public WindowedFrameSource(MediaFrame frame, long start, long duration) {
		this(new SingleFrameSource(frame), start, duration);
	}

	public long getNextTime() {
		long next = pending != null ? pending.getTime() : source.getNextTime();
		if (next == -1L || next >= duration) return -1L;
		return next;
	}

	public MediaFrame nextFrame() {
		MediaFrame f;
		if (pending != null) {
			f = pending;
			pending = null;
		} else {
			f = source.nextFrame();
		}
		if (f == null || f.getTime() >= duration) return null;
		return f;
	}

	public void close() {
		source.close();
	}
}
