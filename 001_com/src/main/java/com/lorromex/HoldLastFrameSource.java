package com.lorromex;

import com.lorromex.common.Supplier;

/**
 * Reads a source from start up to end, the last frame holding until end (see
 * WindowedFrameSource). When the source gives no frame at all, the fallback's frame is given at
 * start.
 */
public class HoldLastFrameSource extends WindowedFrameSource {
	private final long start;
	private final long end;
	private Supplier fallback;
	private boolean delivered;

	public HoldLastFrameSource(FrameSource2 source, long start, long end) {
		super(source, start, end);
		this.start = start;
		this.end = end;
	}

	public HoldLastFrameSource setFallback(Supplier fallback) {
		this.fallback = fallback;
		return this;
	}

	private boolean useFallback() {
		return !delivered && fallback != null && start < end && super.getNextTime() == -1L;
	}

	public long getNextTime() {
		return useFallback() ? start : super.getNextTime();
	}

	public MediaFrame nextFrame() {
		if (useFallback()) {
			delivered = true;
			MediaFrame f = (MediaFrame) fallback.get();
			return f == null ? null : f.withTime(start);
		}
		MediaFrame f = super.nextFrame();
		if (f != null) {
			delivered = true;
		}
		return f;
	}
}
