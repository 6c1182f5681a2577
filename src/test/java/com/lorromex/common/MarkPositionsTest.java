package com.lorromex.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Timed marks of a recording (captions, script sections, pauses), kept in a marks file. */
class MarkPositionsTest {

	@TempDir
	File dir;

	private static List<String> spans(MarkPositions marks) {
		return marks.getMarks().stream().map(m -> m.startMS + "+" + m.lenMS).collect(Collectors.toList());
	}

	@Test
	void marksSavedToTheirFileLoadBackInTimeOrder() {
		File file = new File(dir, "rec.marks");
		MarkPositions marks = MarkPositions.load(file);
		assertTrue(marks.getMarks().isEmpty());
		marks.addMark(new MarkPositions.Mark(3000, 500, "second"));
		marks.addMark(new MarkPositions.Mark(1000, 1000, "first"));
		marks.addMark(new MarkPositions.Mark(3000, 800, "second again"));
		marks.save();

		MarkPositions back = MarkPositions.load(file);
		assertEquals(List.of("1000+1000", "3000+800"), spans(back));
		assertEquals("second again", back.findMarkContaining(3500).obj);
		assertNull(back.findMarkAt(2500));
		assertEquals(1000, back.findMarkBefore(2999).startMS);
		assertEquals(3000, back.findMarkAfter(1000).startMS);
		assertTrue(back.deleteFile());
		assertFalse(file.exists());
	}

	@Test
	void mergingJoinsOverlappingAndTouchingMarks() {
		MarkPositions marks = MarkPositions.create();
		marks.mergeMark(new MarkPositions.Mark(1000, 2000));
		marks.mergeMark(new MarkPositions.Mark(2000, 2000)); // overlaps the end: 1000..4000
		marks.mergeMark(new MarkPositions.Mark(6000, 1000));
		marks.mergeMark(new MarkPositions.Mark(5000, 1000)); // touches the start: 5000..7000
		marks.mergeMark(new MarkPositions.Mark(1500, 500)); // inside: no change
		assertEquals(List.of("1000+3000", "5000+2000"), spans(marks));
		marks.mergeMark(new MarkPositions.Mark(500, 8000)); // covers both
		assertEquals(List.of("500+8000"), spans(marks));
	}

	@Test
	void truncatingShortensTheMarkAtTheCutAndDropsLaterOnes() {
		MarkPositions marks = MarkPositions.create();
		marks.addMark(new MarkPositions.Mark(0, 1000));
		marks.addMark(new MarkPositions.Mark(1000, 3000));
		marks.addMark(new MarkPositions.Mark(5000, 1000));
		assertTrue(marks.truncate(2500));
		assertEquals(List.of("0+1000", "1000+1500"), spans(marks));
		assertFalse(marks.truncate(9000));
	}

	@Test
	void truncatingAtTheEndOfAMarkKeepsIt() {
		MarkPositions marks = MarkPositions.create();
		marks.addMark(new MarkPositions.Mark(0, 1000));
		marks.addMark(new MarkPositions.Mark(2000, 1000));
		assertTrue(marks.truncate(1000));
		assertEquals(List.of("0+1000"), spans(marks));
	}
}
