/*
 * Orders items by their span start time, earliest first.
 */
package com.lorromex.edit;

import java.util.Comparator;

class StartTimeComparator
	implements Comparator<ItemDescriptor> {
	final SortMarksTask owner;

	StartTimeComparator(SortMarksTask owner1) {
		this.owner = owner1;
	}

	@Override
	public int compare(ItemDescriptor o1, ItemDescriptor o2) {
		// Long.compare gives the sign directly, with no overflow from subtracting two large times.
		return Long.compare(o1.span.getStart(), o2.span.getStart());
	}
}
