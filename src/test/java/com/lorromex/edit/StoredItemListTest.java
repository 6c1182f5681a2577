package com.lorromex.edit;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The stored history's search, as the style and transition histories call it.
 */
class StoredItemListTest {

	@Test
	void aLimitOfZeroReturnsEveryMatchEvenWhenTheFirstItemDoesNotMatch() {
		StoredItemList list = new StoredItemList("unused", "items") {
			@Override
			protected boolean shouldReplace(TimeSource old, TimeSource newOne) {
				return false;
			}
		};
		list.items = new ArrayList();
		for (long time = 1; time <= 4; time++) {
			long t = time;
			list.items.add((TimeSource) () -> t);
		}
		ObjectMatcher even = o -> ((TimeSource) o).getTime() % 2 == 0;

		List found = list.findMatching(even, 0);
		assertEquals(2, found.size(), "a limit of zero does not return every match");
		assertEquals(1, list.findMatching(even, 1).size());
	}
}
