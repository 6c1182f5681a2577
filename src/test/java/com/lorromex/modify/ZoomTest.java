package com.lorromex.modify;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

import com.lorromex.MouseState;
import com.lorromex.common.MarkPositions;

/** Zoom: fitting the recording into the output size and moving the cursor with a zoomed-in area. */
class ZoomTest {

	@Test
	void recordingIsPillarboxedOrLetterboxedIntoTheOutput() {
		ZoomInfo pillar = ZoomInfo.fit(new Dimension(1024, 768), new Dimension(1280, 720));
		assertEquals(new Dimension(1366, 768), pillar.fullSize);
		assertEquals(160, pillar.transX);
		assertEquals(0, pillar.transY);

		ZoomInfo letter = ZoomInfo.fit(new Dimension(1920, 800), new Dimension(1280, 720));
		assertEquals(new Dimension(1920, 1080), letter.fullSize);
		assertEquals(0, letter.transX);
		assertEquals(93, letter.transY);

		ZoomInfo same = ZoomInfo.fit(new Dimension(1920, 1080), new Dimension(1280, 720));
		assertEquals(new Dimension(1920, 1080), same.fullSize);
		assertEquals(0, same.transX + same.transY);
	}

	@Test
	void cursorFollowsTheZoomedAreaAndLeavesTheFrameOutsideIt() {
		PointZoomTransform zoom = new PointZoomTransform(new ZoomInfo(new Dimension(1280, 720), new Dimension(1280, 720)));
		Rectangle twice = new Rectangle(320, 180, 640, 360);
		MouseState in = (MouseState) zoom.transform(new MouseState(480, 270), twice);
		assertEquals(320, in.xCoord);
		assertEquals(180, in.yCoord);
		MouseState out = zoom.transformPoint(new MouseState(100, 100), twice);
		assertEquals(-1, out.xCoord);
		assertEquals(-1, out.yCoord);
		MouseState unknown = new MouseState();
		assertSame(unknown, zoom.transformPoint(unknown, twice));
	}

	@Test
	void cursorOfAPillarboxedRecordingIsShiftedByTheBars() {
		ZoomInfo fit = ZoomInfo.fit(new Dimension(1024, 768), new Dimension(1280, 720));
		PointZoomTransform zoom = new PointZoomTransform(fit);
		// The whole padded frame shown: a cursor at the recording's left edge lands right of the bar.
		MouseState p = zoom.transformPoint(new MouseState(0, 384), new Rectangle(0, 0, 1366, 768));
		assertEquals(160, p.xCoord, 1);
		assertEquals(360, p.yCoord, 1);
	}

	@Test
	void zoomAfterAnotherIsShortenedByDraggingItsEndBack() {
		ModSelectedZoomEditor editor = new ModSelectedZoomEditor();
		editor.zoomMarks = MarkPositions.create();
		editor.zoomMarks.addMark(new MarkPositions.Mark(0, 1000, new Rectangle(0, 0, 640, 360)));
		MarkPositions.Mark later = new MarkPositions.Mark(2000, 3000, new Rectangle(320, 180, 640, 360));
		editor.zoomMarks.addMark(later);
		// The end dragged from 5000 back to 3000: the start stays, the length becomes 1000.
		new ZoomPlaybackHandler(editor).setMarkRange(later, 2000, 1000);
		assertEquals(2000, later.startMS);
		assertEquals(1000, later.lenMS);
	}
}
