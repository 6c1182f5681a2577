package com.lorromex.modify;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.lorromex.ModType;
import com.lorromex.common.TestDirs;

import org.junit.jupiter.api.Test;

/** The modifications read out of a modified recording's name. */
class ModStringParserTest {

	@Test
	void modificationsThroughAStepEndAtTheStepOfThatName() {
		TestDirs.appTmpDir();
		ModStringParser parser = new ModStringParser();
		List mods = parser.modificationsThrough("rec-cuts-zoom.mp4", "rec-cuts");
		assertEquals(1, mods.size());
		assertEquals(ModType.zoom, ((ModDescriptor) mods.get(0)).modType);
		assertEquals(2, parser.modificationsThrough("rec-cuts-zoom.mp4", "rec").size());
		assertTrue(parser.modificationsThrough("rec-cuts-zoom.mp4", "other").isEmpty());
	}
}
