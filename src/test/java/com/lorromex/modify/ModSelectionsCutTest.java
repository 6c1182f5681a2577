package com.lorromex.modify;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.lorromex.common.TestDirs;

/** Cuts listed as selections: later times move back by what was cut, earlier ones stay. */
class ModSelectionsCutTest {

	@Test
	void timesAfterACutMoveBackByItsLength() {
		ModSelections sels = ModSelections.create(TestDirs.appTmpDir(), "cutrec", -1);
		sels.addSelection(new ModSelections.Selection(1000, 2000, ModSelections.Type.cut));
		assertEquals(1, sels.selectionCount());
		assertEquals(500, sels.applyShift(500, 0), 40, "rounded up to a frame");
		assertEquals(3000, sels.applyShift(5000, 0), 40);
	}
}
