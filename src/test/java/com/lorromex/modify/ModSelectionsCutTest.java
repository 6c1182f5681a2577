package com.lorromex.modify;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.lorromex.common.TestDirs;
import com.lorromex.common.TmpDir;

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

	@Test
	void aCutSavedWithoutUndoHistoryLoadsAndShiftsLaterTimes() throws Exception {
		// An older save: the list, the zoom and the version, and no undo points after them.
		TmpDir dir = TestDirs.appTmpDir();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(dir.getFileWithSuffix("oldcutrec", ".sel.tmp")))) {
			out.writeObject(new ArrayList<>(List.of(new ModSelections.Selection(1000, 2000, ModSelections.Type.cut))));
			out.writeObject(null);
			out.writeObject(ModSelections.Version.v1);
		}
		ModSelections sels = ModSelections.getOrCreate(dir, "oldcutrec");
		assertEquals(1, sels.selectionCount());
		assertEquals(3000, sels.applyShift(5000, 0), 40);
	}
}
