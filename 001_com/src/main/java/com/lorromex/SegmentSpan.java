package com.lorromex;

/**
 * A recorded segment: where it starts on the recording's timeline and how long it is (ms). Ordered
 * by start.
 */
public class SegmentSpan implements Comparable {
	public final long start;
	public final long length;

	public SegmentSpan(long start, long length) {
		this.start = start;
		this.length = length;
	}

	public int compareTo(Object o) {
		return Long.compare(start, ((SegmentSpan) o).start);
	}

	public String toString() {
		return "SegmentSpan start: " + start + " length: " + length;
	}
}
