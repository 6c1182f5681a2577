package com.lorromex;

import java.util.Comparator;

/**
 * Orders hold chunks by their start on the timeline.
 */
class ChunkStartComparator implements Comparator<ChunkInfo> {
	public int compare(ChunkInfo a, ChunkInfo b) {
		return Long.compare(a.startTime, b.startTime);
	}
}
