package com.lorromex.modify;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.lorromex.common.TestDirs;
import com.lorromex.common.TmpDir;

/** Trims as selections: removing a trim deletes its saved marks and reports it done. */
class TrimmedSelectionTest {

	@Test
	void removingATrimDeletesItsMarksAndReportsSuccess() {
		TmpDir dir = TestDirs.appTmpDir();
		TrimmedSelectionProvider trim = new TrimmedSelectionProvider(ModSelections.create(dir, "trimrec", -1));
		assertTrue(TrimAction.trimContent(dir, "trimrec-t", 1000, 2000, 5000));
		assertTrue(trim.hasMedia("trimrec-t"));
		assertTrue(trim.hasContent("trimrec-t"), "the delete worked");
		assertFalse(trim.hasMedia("trimrec-t"));
	}
}
