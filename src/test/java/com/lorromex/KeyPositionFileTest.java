package com.lorromex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorromex.common.TmpDir;

/** The seek index of a recording: file offsets kept every few seconds so playback can jump. */
class KeyPositionFileTest {

	@TempDir
	File dir;

	@Test
	void seekFindsTheLastKeyBeforeTheAskedSecond() {
		TmpDir tmp = new TmpDir(dir.getPath());
		KeyPositionFile keys = new KeyPositionFile(tmp, "rec", "m", 5);
		assertTrue(keys.isKeyTime(5000));
		keys.recordPosition(5000, 100);
		keys.recordPosition(10000, 200);
		keys.recordPosition(20000, 400); // second 15 was skipped: it gets the last known offset
		keys.close();

		assertEquals(20, KeyPositionFile.readRate(tmp, "rec", "m"));
		assertEquals(200, KeyPositionFile.findPosition(tmp, "rec", "m", 12, 0));
		assertEquals(100, KeyPositionFile.findPosition(tmp, "rec", "m", 10, 0));
		assertEquals(200, KeyPositionFile.findPosition(tmp, "rec", "m", 17, 0));
		assertEquals(200, KeyPositionFile.findPosition(tmp, "rec", "m", 99, 0), "past the end: the last covered key before it");
		assertEquals(-1, KeyPositionFile.findPosition(tmp, "rec", "m", 3, 0));
		assertEquals(-1, KeyPositionFile.findPosition(tmp, "other", "m", 12, 0));
	}

	@Test
	void reopenedIndexContinuesAndCanBeCutBack() {
		TmpDir tmp = new TmpDir(dir.getPath());
		KeyPositionFile keys = new KeyPositionFile(tmp, "rec", "m", 5);
		keys.recordPosition(5000, 100);
		keys.recordPosition(10000, 200);
		keys.close();

		KeyPositionFile again = new KeyPositionFile(tmp, "rec", "m", 7);
		assertFalse(again.isKeyTime(10000), "already covered");
		assertTrue(again.isKeyTime(15000), "the stored rate of 5 is kept");
		again.recordPosition(15000, 300);
		again.recordPosition(20000, 400);
		again.close();
		assertEquals(300, KeyPositionFile.findPosition(tmp, "rec", "m", 17, 0));

		KeyPositionFile.truncateTo(tmp, "rec", "m", 12000);
		assertEquals(10, KeyPositionFile.readRate(tmp, "rec", "m"));
		assertEquals(100, KeyPositionFile.findPosition(tmp, "rec", "m", 16, 0), "the last covered second is never used: the key before it is");
	}
}
