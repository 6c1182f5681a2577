package com.lorromex.editor.body;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.TmpDir;

/** 002's html list of recordings sorted by its sort box's orders. */
class RecordingComparatorTest {

	@Test
	void createdListsTheNewestFirstWhateverTheirSize(@TempDir Path dir) throws Exception {
		CaptureTmpDir store = new CaptureTmpDir(dir + File.separator);
		String older = "1700000000000", newer = "1700000060000";
		TmpDir.register(older, store);
		TmpDir.register(newer, store);
		Files.write(store.getNumberedFile(older, 1).toPath(), new byte[100]);
		Files.write(store.getNumberedFile(newer, 1).toPath(), new byte[1]);
		RecordingsBody.sortBy = "created";
		assertEquals(List.of(newer, older), new IdSorter(List.of(older, newer), true, new RecordingComparator(null)).getItems());
	}
}
