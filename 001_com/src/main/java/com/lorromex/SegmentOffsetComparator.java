package com.lorromex;

import java.util.Comparator;

/**
 * Orders segment start offsets latest first, so a truncate meets the segments after the cut
 * before the one the cut falls in.
 */
public class SegmentOffsetComparator implements Comparator {
	public int compare(Object a, Object b) {
		return Long.compare((Long) b, (Long) a);
	}
}
