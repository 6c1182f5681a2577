package com.lorromex.editor;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JWindow;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.capture.CaptureConfig;
import com.lorromex.common.TestSession;
import com.lorromex.display.CaptureFrame;
import com.lorromex.display.ControlFrame;
import com.lorromex.display.EditButton;
import com.lorromex.editor.body.Edit2PreviewBody;
import com.lorromex.editor.body.RecorderBody;
import com.lorromex.editor.body.RecordingsBody;
import com.lorromex.userdata.LocationObject;

/**
 * The ways out of the library, from the starts: its header's Record link to the recorder and, from
 * the preview of the new recording, back, three times (the takes kept), and the preview's Record
 * again on the second, whose library entry shows the new take's picture and length at once; the
 * recorder's capture area moved by a drag of its centre and resized by a handle's, each take of
 * that place and size; SOMEditorFrame's title and its footer's Publish history (the day of each
 * year picked), the footer's colour the same on each repaint.
 */
class LibraryToRecorderTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void recordFromTheLibraryAndComeBack() throws Exception {
		// More settings' Count Down Off: recorded from Rec on (after a countdown the recorder drops frames of its red flash colour).
		new CaptureConfig().setRecordClicks(false);
		session.start(EditorMain.class.getName(), "showManager=true", "som.*.upload.channel.id=ch1", "som.*.upload.user.session=x",
				"som.*.edit2preview.alwaysShowRedo=true");
		TestSession.waitForBody(RecordingsBody.class, null, "the library did not open");
		screen(Color.RED);
		LocationObject first = take();
		// A new screen over the editor's window, which Done brought to the front.
		screen(Color.BLUE);
		LocationObject second = take();
		assertNotEquals(first.getId(), second.getId(), "the second take went into the first one");
		assertNotNull(waitFor(TestSession.libraryEntry(first)), "the library lost the first take");
		assertEquals(0xff0000, centre(first), "the first take does not play its own pictures");
		assertEquals(0x0000ff, centre(second), "the second take does not play its own pictures");
		screen(Color.GREEN);
		LocationObject third = take();
		assertTrue(waitUntil(() -> shows(second, 0x0000ff), 10000), "the library does not show the second take's picture");
		boolean[] oldText = text(second);

		// Record again on the second, longer and in yellow.
		TestSession.openInPreview(second);
		click(waitFor(enabled(EditButton.class, "edit2preview.form.redo")));
		TestSession.waitForBody(RecorderBody.class, null, "Record again does not open the recorder");
		screen(Color.YELLOW);
		assertEquals(second.getId(), session.record(4000).getId(), "Record again records into another recording");
		TestSession.waitForBody(Edit2PreviewBody.class, null, "Done does not open the recording");
		assertEquals(0xffff00, centre(second), "Record again does not play the new take");
		link("change-state:recordings");
		TestSession.waitForBody(RecordingsBody.class, null, "the preview has no way back to the library");
		assertTrue(waitUntil(() -> shows(second, 0xffff00), 10000), "the library shows the old picture after Record again");
		assertFalse(shows(second, 0x0000ff), "the library shows the old picture after Record again");
		assertFalse(Arrays.equals(oldText, text(second)), "the library shows the old length after Record again");
		assertEquals(0xff0000, centre(first), "Record again changed the first take");
		assertEquals(0x00ff00, centre(third), "Record again changed the third take");
		assertTrue(shows(third, 0x00ff00), "the library lost the third take's picture");
	}

	/** The library header's Record link, a recording, Done, and its preview's way back to the library, which shows it. */
	private LocationObject take() throws Exception {
		link("change-state:recorder");
		TestSession.waitForBody(RecorderBody.class, null, "Record does not open the recorder");
		LocationObject rec = session.record(1500);
		TestSession.waitForBody(Edit2PreviewBody.class, null, "Done does not open the recording");
		link("change-state:recordings");
		TestSession.waitForBody(RecordingsBody.class, null, "the preview has no way back to the library");
		assertNotNull(waitFor(TestSession.libraryEntry(rec)), "the library does not show the new recording");
		return rec;
	}

	/** Whether rec's library entry shows a pixel near rgb. */
	private static boolean shows(LocationObject rec, int rgb) {
		BufferedImage image = entry(rec);
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				if (TestSession.isNear(image.getRGB(x, y), rgb))
					return true;
		return false;
	}

	/** Where rec's library entry is white: its drawn text (name, length, date) and the library's light background. */
	private static boolean[] text(LocationObject rec) {
		BufferedImage image = entry(rec);
		boolean[] white = new boolean[image.getWidth() * image.getHeight()];
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				white[y * image.getWidth() + x] = TestSession.isNear(image.getRGB(x, y), 0xffffff);
		return white;
	}

	/** rec's library entry as it paints. */
	private static BufferedImage entry(LocationObject rec) {
		try {
			Component entry = waitFor(TestSession.libraryEntry(rec));
			assertNotNull(entry, "the library does not show the recording");
			return paint(entry);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static int centre(LocationObject rec) throws Exception {
		BufferedImage image = TestSession.frames(rec).get(0).getImage();
		return image.getRGB(image.getWidth() / 2, image.getHeight() / 2) & 0xffffff;
	}

	@Test
	void somEditorFrameShowsItsTitleAndPublishHistory() throws Exception {
		session.startEditorFrame("recordings");
		JFrame frame = (JFrame) waitFor(is(JFrame.class, null));
		assertNotNull(frame, "no editor window");
		assertEquals("Screen Recorder", frame.getTitle());
		assertNotNull(waitFor(withText("change-state:recorder")), "the library's header has no way to the recorder");

		link("showhistory");
		assertTrue(waitUntil(EditorManager::isPublishHistoryDisplay, 10000), "Publish history does not show the history");
		link("showhistory");
		assertTrue(waitUntil(() -> !EditorManager.isPublishHistoryDisplay(), 10000), "the same link does not go back");
	}

	@Test
	void somEditorFrameFooterKeepsItsColourAcrossRepaints() throws Exception {
		session.startEditorFrame("recordings");
		assertNotNull(waitFor(withText("change-state:recorder")), "the library's header has no way to the recorder");
		Component link = waitFor(withText("showhistory"));
		assertNotNull(link, "the footer has no Publish history link");
		// The footer's panel painted twice, as ordinary window activity repaints it.
		int first = paint(link.getParent()).getRGB(1, 1), second = paint(link.getParent()).getRGB(1, 1);
		assertEquals(Integer.toHexString(first), Integer.toHexString(second), "the footer's colour flickers from one repaint to the next");
	}

	@Test
	void publishHistoryShowsTheDayOfEachYearPicked() throws Exception {
		session.startEditorFrame("recordings");
		assertNotNull(waitFor(withText("change-state:recorder")), "the library's header has no way to the recorder");
		// Published on June 10, 2023 and on March 15, 2024.
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED));
		PublishHistory history = PublishHistory.load(rec.getId());
		history.add(new PublishHistoryEntry(new GregorianCalendar(2023, Calendar.JUNE, 10, 12, 0).getTime(), rec.getId(), "export", "June", "june.mp4", 1000, 1000, null));
		history.add(new PublishHistoryEntry(new GregorianCalendar(2024, Calendar.MARCH, 15, 12, 0).getTime(), rec.getId(), "export", "March", "march.mp4", 1000, 1000, null));
		link("showhistory");
		assertTrue(waitUntil(EditorManager::isPublishHistoryDisplay, 10000), "Publish history does not show the history");
		assertTrue(yearShows(2024, "March 15"), "2024 picked does not show its March 15");
		assertTrue(yearShows(2023, "June 10"), "2023 picked does not show its June 10");
	}

	/** Picks year in the history's year list: whether the history then shows day's publishing. */
	private static boolean yearShows(int year, String day) throws Exception {
		JComboBox<?> years = (JComboBox<?>) waitFor(is(JComboBox.class, null));
		EventQueue.invokeAndWait(() -> years.setSelectedItem(year));
		return waitUntil(() -> find(withText(day)) != null, 10000);
	}

	@Test
	void theCaptureAreaMovesAndResizesByADrag() throws Exception {
		// More settings' Count Down Off: recorded from Rec on (after a countdown the recorder drops frames of its red flash colour).
		new CaptureConfig().setRecordClicks(false);
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.waitForBody(RecordingsBody.class, null, "the library did not open");
		screen(Color.RED);
		link("change-state:recorder");
		TestSession.waitForBody(RecorderBody.class, null, "Record does not open the recorder");
		CaptureFrame area = captureArea();
		Rectangle at = area.getCaptureBounds();
		// A drag of its centre moves it, and a take has its place: a blue mark at its new corner.
		pointerDrag(new Point((int) at.getCenterX(), (int) at.getCenterY()), 100, 60);
		at.translate(100, 60);
		assertEquals(at, area.getCaptureBounds(), "a drag of the area's centre does not move it");
		// Then a drag of its bottom-right handle by its middle (over the area's label) resizes it.
		pointerDrag(new Point(at.x + at.width + 2, at.y + at.height + 2), -140, -100);
		at.setSize(at.width - 140, at.height - 100);
		assertEquals(at, area.getCaptureBounds(), "after a move, a drag of a handle's middle does not resize the area");
		JWindow mark = screen(Color.BLUE);
		EventQueue.invokeAndWait(() -> mark.setBounds(at.x, at.y, 40, 40));
		BufferedImage moved = TestSession.frames(session.record(1500)).get(0).getImage();
		assertEquals(at.getSize(), new Dimension(moved.getWidth(), moved.getHeight()), "the take after a move has another size");
		assertEquals(0x0000ff, moved.getRGB(20, 20) & 0xffffff, "the take after a move is not of the moved area");
		assertEquals(0xff0000, moved.getRGB(60, 60) & 0xffffff, "the take after a move is not of the moved area");

		// In a new recorder, a drag of the handle by its middle resizes it at once.
		TestSession.waitForBody(Edit2PreviewBody.class, null, "Done does not open the recording");
		link("change-state:recordings");
		TestSession.waitForBody(RecordingsBody.class, null, "the preview has no way back to the library");
		link("change-state:recorder");
		TestSession.waitForBody(RecorderBody.class, null, "Record does not open the recorder");
		Rectangle before = (area = captureArea()).getCaptureBounds();
		pointerDrag(new Point(before.x + before.width + 2, before.y + before.height + 2), -140, -100);
		Dimension size = new Dimension(before.width - 140, before.height - 100);
		assertEquals(new Rectangle(before.getLocation(), size), area.getCaptureBounds(), "a drag of a handle does not resize the area");
		BufferedImage resized = TestSession.frames(session.record(1500)).get(0).getImage();
		assertEquals(size, new Dimension(resized.getWidth(), resized.getHeight()), "the take after a resize has another size");
		TestSession.waitForBody(Edit2PreviewBody.class, null, "Done does not open the recording");
		// The bar's tasks that follow the drags (MenuRefreshTask's) did not fail.
		assertEquals(List.of(), session.failedEvents().stream().filter(e -> e.contains(".display.")).collect(Collectors.toList()));
	}

	/** The capture area of the recorder that shows, once its bar is up. */
	private static CaptureFrame captureArea() throws Exception {
		Field area = ControlFrame.class.getDeclaredField("captureFrame");
		area.setAccessible(true);
		return (CaptureFrame) area.get(TestSession.controlBar(new Window[1]));
	}
}
