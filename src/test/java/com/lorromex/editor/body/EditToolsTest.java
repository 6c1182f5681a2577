package com.lorromex.editor.body;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.AudioSource2;
import com.lorromex.CapturedMouse;
import com.lorromex.FrameSource2;
import com.lorromex.MouseFileWriter;
import com.lorromex.MouseState;
import com.lorromex.TimedValue;
import com.lorromex.capture.CaptureConfig;
import com.lorromex.common.AppContext;
import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.display.FloatingWindow;
import com.lorromex.display.ItemService;
import com.lorromex.display.RecorderSettings;
import com.lorromex.edit.overlay.editors.generic.PresetPanelFactory;
import com.lorromex.edit.overlay.overlays.OutlineOverlay;
import com.lorromex.edit.overlay.editors.generic.TitledGridPanel;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorMain;
import com.lorromex.userdata.LocationObject;

/**
 * The edit screen's tools, from the start: each group applied over a span of a recording opened
 * from the library, and what it does seen in the edited recording (its frames, its length, its
 * sound) and, for the timing tools, in the GIF that the preview saves; a text's and an arrow's
 * colour picked from the colour picker's swatch in the played frames and an exported MP4, and New
 * style's list of styles; an outline's shapes from its Shapes menu, in the played frames and a GIF.
 * An arrow closed by Cancel or OK before it is drawn leaves no hint, "+ point" or tool window; two
 * arrows of two colours give a third's Recent both styles, each applying its colour. An arrow drawn,
 * the playhead moved, then Cancel: the view shows no arrow at once. Volume's window follows the main
 * window; leaving the screen with it and its amplify popup open leaves no window and no exception.
 * Hold cancelled, then a click in the view: its window stays hidden; Hold opened again shows it.
 * The Shapes menu closed under an entry's tooltip (an arrow's hint showing too) and an image picked
 * from Add overlay leave no tooltip or emptied menu window, on the edit screen and the preview.
 */
class EditToolsTest {

	private static final int RED = 0xff0000, BLUE = 0x0000ff, GREEN = 0x00ff00, YELLOW = 0xffff00;

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void holdSpeedTrimAndFreezeChangeTheTimeAndTheGifShowsIt() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);

		// Hold at the playhead: the first frame stays three seconds more, then the recording goes on.
		body = apply(body, "hold");
		assertEquals(5000L, body.editSession.getDuration(), "the hold added no time");
		assertEquals(RED, colour(body, 3500));
		assertEquals(BLUE, colour(body, 4500));
		body = undo(body);

		// Slower over all of it: twice as long.
		click(waitFor(is(EditButton.class, "edit2.select.all")));
		body = apply(body, "slow");
		assertEquals(4000L, body.editSession.getDuration(), "the slow down did not lengthen the recording");
		assertEquals(RED, colour(body, 1800));
		assertEquals(BLUE, colour(body, 2200));
		body = undo(body);

		// Trim to the last second: only the blue part is kept.
		TestSession.playheadTo(1000);
		click(waitFor(is(EditButton.class, "edit2.select.toend")));
		body = apply(body, "trim");
		assertEquals(1000L, body.editSession.getDuration(), "the trim kept more than the selection");
		assertEquals(BLUE, colour(body, 100));
		body = undo(body);

		// Freeze over all of it: the first frame stays, and so it does in the GIF the preview saves.
		click(waitFor(is(EditButton.class, "edit2.select.all")));
		body = apply(body, "freeze");
		assertEquals(2000L, body.editSession.getDuration());
		assertEquals(RED, colour(body, 1800), "the frozen span moves on");
		click(waitFor(is(EditButton.class, "edit2.done")));
		TestSession.waitForBody(Edit2PreviewBody.class, null, "Done did not go to the preview");
		List<BufferedImage> gif = TestSession.saveGif(new File(session.home(), "videos"));
		BufferedImage last = gif.get(gif.size() - 1);
		assertEquals(RED, last.getRGB(32, 20) & 0xffffff, "the GIF goes on past the freeze");
	}

	@Test
	void insertAddsTheChosenRecordingAndPublishPartChoosesWhatThePreviewPublishes() throws Exception {
		LocationObject other = session.newRecording(TestSession.image(64, 40, Color.GREEN), TestSession.image(64, 40, Color.YELLOW));
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);

		// Insert at one second: the chooser lists the recordings, the other one is chosen.
		TestSession.playheadTo(1000);
		click(waitFor(is(EditButton.class, "insert")));
		JList list = (JList) waitFor(is(JList.class, null));
		assertNotNull(list, "Insert opened no chooser");
		EventQueue.invokeAndWait(() -> list.setSelectedValue(other.getFileNameFromDir(), false));
		click(waitFor(formButton("Choose")));
		Edit2Body inserted = apply(body, null);
		assertEquals(4000L, inserted.editSession.getDuration(), "the insert added no time");
		assertEquals(RED, colour(inserted, 500));
		assertEquals(GREEN, colour(inserted, 1500));
		assertEquals(YELLOW, colour(inserted, 2500));
		assertEquals(BLUE, colour(inserted, 3500));

		// Publish part from the inserted recording on: the preview opens on that span.
		click(waitFor(is(EditButton.class, "edit2.select.toend")));
		click(waitFor(is(EditButton.class, "selectpublish")));
		waitUntil(() -> inserted.activeTool != null, 5000);
		click(waitFor(is(EditButton.class, "edit2.tool.ok")));
		Edit2PreviewBody preview = TestSession.waitForBody(Edit2PreviewBody.class, null, "Publish part did not go to the preview");
		// The preview takes its span once it has started.
		waitUntil(() -> preview.selectionEnd > 0, 5000);
		assertEquals(1000L, preview.selectionStart);
		assertEquals(3000L, preview.selectionEnd);
	}

	@Test
	void hideCursorAndHideScreenTakeThemOutOfTheSpan() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		// The pointer stood still at (20, 10) while recording.
		MouseFileWriter mouse = new MouseFileWriter(rec.getTmpDir(), rec.getId());
		for (long t = 0; t < 2000; t += 100)
			mouse.onMouseEvent(new CapturedMouse(new MouseState(20, 10), t));
		mouse.onEnd();
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		assertTrue(cursorPixels(body, 500) > 20, "the recording shows no cursor");

		click(waitFor(is(EditButton.class, "edit2.select.all")));
		body = apply(body, "hidemouse");
		assertEquals(0, cursorPixels(body, 500), "the cursor still shows");

		// Hide screen, the screen kind of Hide: the black background shows in its place.
		click(waitFor(is(EditButton.class, "edit2.select.all")));
		body = apply(body, "hide-screen");
		assertEquals(0, colour(body, 500), "the screen still shows");
	}

	@Test
	void volumeSilencesTheSpanAndTheTransitionOfTheChosenTypePushesTheFrames() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		// Two seconds of a tone from the microphone, as the recorder writes it.
		TestSession.micAudio(rec);
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);

		// Volume over all of it, the microphone muted in its controls: the span is silent.
		assertTrue(level(body) > 1000, "the recording's sound is missing");
		click(waitFor(is(EditButton.class, "edit2.select.all")));
		click(waitFor(is(EditButton.class, "volume")));
		// Its controls are chosen once the volume is open.
		waitUntil(() -> ((Edit2Body) Editor.getBody()).activeTool != null, 5000);
		EventQueue.invokeAndWait(() -> { });
		click(waitFor(is(EditButton.class, "edit2.editvaluecontrol")));
		click(waitFor(is(EditButton.class, "edit2.amplifyeditvaluehandler.silence")));
		click(waitFor(is(EditButton.class, "edit2.tool.ok")));
		body = TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not open again");
		assertEquals(0, level(body), "the muted span is heard");

		// A transition over the first three seconds of the recording slowed to four seconds (one
		// reaching the end leads out to the background), its type Push chosen in its controls: a
		// frame where red turns blue shows the two side by side.
		click(waitFor(is(EditButton.class, "edit2.select.all")));
		body = apply(body, "slow");
		int before = colour(body, 2000);
		assertTrue(before == RED || before == BLUE, Integer.toHexString(before));
		TestSession.playheadTo(3000);
		click(waitFor(is(EditButton.class, "edit2.select.tostart")));
		click(waitFor(is(EditButton.class, "transition")));
		// Its controls are chosen once the transition is open.
		waitUntil(() -> ((Edit2Body) Editor.getBody()).activeTool != null, 5000);
		EventQueue.invokeAndWait(() -> { });
		click(waitFor(button("Fade", "edit2.editvaluecontrol.transitions")));
		click(waitFor(button("Push", "edit2.listeditvaluehandler.transitions")));
		body = apply(body, null);
		boolean pushed = false;
		for (long t = 1000; t < 3000 && !pushed; t += 100) {
			BufferedImage f = frame(body, t);
			int top = f.getRGB(32, 2) & 0xffffff, bottom = f.getRGB(32, 37) & 0xffffff, left = f.getRGB(2, 20) & 0xffffff, right = f.getRGB(61, 20) & 0xffffff;
			pushed = top != bottom && (top == RED || top == BLUE) && (bottom == RED || bottom == BLUE)
					|| left != right && (left == RED || left == BLUE) && (right == RED || right == BLUE);
		}
		assertTrue(pushed, "no frame of the transition shows red and blue side by side");
	}

	@Test
	void aTransitionOverASpanSlowedByThreeFadesAFrameReadAgain() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		// Slower by three over all of it: six seconds, whose first frame read at 3080 is stamped 3081.
		click(waitFor(is(EditButton.class, "edit2.select.all")));
		click(waitFor(is(EditButton.class, "slow")));
		waitUntil(() -> ((Edit2Body) Editor.getBody()).activeTool != null, 5000);
		click(waitFor(is(EditButton.class, "edit2.modEditToolBaseWithIncAndDec.inc")));
		body = apply(body, null);
		assertEquals(6000L, body.editSession.getDuration(), "the slow down by three is not three times as long");
		// A transition from two seconds to the end: the frames fade out to the background, the one
		// at 3080 read again after a later one as the one before it.
		TestSession.playheadTo(2000);
		click(waitFor(is(EditButton.class, "edit2.select.toend")));
		body = apply(body, "transition");
		frame(body, 4000);
		int faded = colour(body, 3080);
		assertTrue(TestSession.isNear(faded, colour(body, 3040)), "the frame at 3080 is not faded as the one before it: " + Integer.toHexString(faded));
	}

	@Test
	void copiedPartIsPastedAtThePlayhead() throws Exception {
		session.standIn();
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);

		// Copy the red second, then paste it where the blue one starts: written as video by the
		// encoder.
		TestSession.playheadTo(1000);
		click(waitFor(is(EditButton.class, "edit2.select.tostart")));
		click(waitFor(is(EditButton.class, "copy")));
		waitUntil(() -> body.activeTool != null, 5000);
		click(waitFor(is(EditButton.class, "edit2.tool.ok")));
		waitUntil(() -> body.activeTool == null, 5000);
		click(waitFor(is(EditButton.class, "edit2.select.toend")));
		click(waitFor(is(EditButton.class, "paste")));
		waitUntil(() -> body.activeTool != null, 5000);
		click(waitFor(is(EditButton.class, "edit2.tool.ok")));
		waitUntil(() -> Editor.getBody() instanceof Edit2Body && Editor.getBody() != body, 60000);
		Edit2Body edited = TestSession.waitForBody(Edit2Body.class, body, "the paste did not open the edit screen again");
		assertEquals(3000L, edited.editSession.getDuration(), "the paste added no time");
		assertEquals(BLUE, colour(edited, 2500));
		int pasted = colour(edited, 1500);
		assertTrue((pasted >> 16) > 200 && (pasted >> 8 & 255) < 60 && (pasted & 255) < 60, "the pasted part is not the red one: " + Integer.toHexString(pasted));
	}

	@Test
	void recordMoreInsertsAndRecordOverReplacesWhatTheScreenShows() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		new Robot().mouseMove(0, 0);
		JWindow screen = screen(Color.GREEN);

		// Record more at the playhead: the recorder's Record, a second of the green screen, Done, OK.
		body = recordWith(body, "recmore");
		assertTrue(body.editSession.getDuration() > 2500, "Record more inserted nothing: " + body.editSession.getDuration());
		assertTrue(isGreen(colour(body, 300)), "the inserted part is not what the screen showed: " + Integer.toHexString(colour(body, 300)));
		assertEquals(BLUE, colour(body, body.editSession.getDuration() - 300));

		// Record over all of it, the screen now yellow: Done replaces the recording with it.
		recolour(screen, Color.YELLOW);
		click(waitFor(is(EditButton.class, "edit2.select.all")));
		body = recordWith(body, "replace");
		int over = colour(body, 300);
		assertTrue((over >> 16) > 80 && (over >> 8 & 255) > 80 && (over & 255) < 40, "the recording is not what the screen showed: " + Integer.toHexString(over));
		assertEquals(over, colour(body, body.editSession.getDuration() - 300), "the recording is not replaced to its end");
	}

	/** Record more's More settings where the main recorder never saved an area: its rows; OK brings the record-more recorder back. */
	@Test
	void recordMoresMoreSettingsShowsItsRowsAndOkBringsTheRecorderBack() throws Exception {
		new CaptureConfig().setRegion(null);
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		click(waitFor(is(EditButton.class, "recmore")));
		Component bar = waitFor(is(ItemService.ItemComponent.class, "item.rec2"));
		clickLater(waitFor(is(EditButton.class, "item.settings.menu.showsettings")));
		JButton ok = (JButton) waitFor(formButton("OK").and(c -> SwingUtilities.getWindowAncestor(c) instanceof RecorderSettings));
		assertNotNull(ok, "Record more's More settings shows no settings");
		assertNotNull(find(withText("Pause Hotkey")), "More settings shows no Pause Hotkey");
		EventQueue.invokeLater(ok::doClick);
		assertNotNull(waitFor(is(ItemService.ItemComponent.class, "item.rec2").and(c -> c != bar)), "the record-more recorder did not come back");
		click(waitFor(is(EditButton.class, "item.settings.menu.titlebar.action")));
		click(waitFor(is(ItemService.ItemComponent.class, "item.done")));
		assertTrue(waitUntil(() -> find(is(ItemService.ItemComponent.class, "item.rec2")) == null, 10000), "the bar stays");
		assertSame(body, Editor.getBody());
	}

	/** Record more's More settings, OK with the pause hot key switched off ("!"): it is saved as it was stored. */
	@Test
	void recordMoresMoreSettingsOkKeepsASwitchedOffHotKeyAsItWas() throws Exception {
		String pauseKey = new CaptureConfig().getEncoder();
		new CaptureConfig().setEncoder("!SHIFT-ALT-K");
		try {
			LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
			session.start(EditorMain.class.getName(), "showManager=true");
			TestSession.openEditScreen(rec);
			click(waitFor(is(EditButton.class, "recmore")));
			Component bar = waitFor(is(ItemService.ItemComponent.class, "item.rec2"));
			clickLater(waitFor(is(EditButton.class, "item.settings.menu.showsettings")));
			JButton ok = (JButton) waitFor(formButton("OK").and(c -> SwingUtilities.getWindowAncestor(c) instanceof RecorderSettings));
			EventQueue.invokeLater(ok::doClick);
			assertNotNull(waitFor(is(ItemService.ItemComponent.class, "item.rec2").and(c -> c != bar)), "the record-more recorder did not come back");
			assertEquals("!SHIFT-ALT-K", new CaptureConfig().getEncoder());
			click(waitFor(is(EditButton.class, "item.settings.menu.titlebar.action")));
			click(waitFor(is(ItemService.ItemComponent.class, "item.done")));
			assertTrue(waitUntil(() -> find(is(ItemService.ItemComponent.class, "item.rec2")) == null, 10000), "the bar stays");
		} finally {
			new CaptureConfig().setEncoder(pauseKey);
		}
	}

	/** Record more pressed again while its take waits for OK drops the take (its files too), and then records again; its text shows the take's length. */
	@Test
	void recordMoreWorksAgainAfterBeingPressedTwiceAndItsTextShowsTheTakesLength() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		new Robot().mouseMove(0, 0);
		screen(Color.GREEN);
		click(waitFor(is(EditButton.class, "recmore")));
		take();
		waitUntil(() -> body.activeTool != null, 15000);
		// The take's files: <id>.<n>.f2, .m, .s ... in the recording's data folder, n its pending id.
		String name = body.modSelections.createPendingName(), take = name.substring(name.lastIndexOf('.')) + ".";
		File data = new File(rec.getTmpDir().getPath());
		assertTrue(data.list((d, n) -> n.contains(take)).length > 0, "the take wrote no files");
		click(waitFor(is(EditButton.class, "recmore")));
		assertTrue(waitUntil(() -> body.activeTool == null, 5000), "Record more pressed again keeps its take");
		assertEquals(List.of(), List.of(data.list((d, n) -> n.contains(take))), "the dropped take's files stay");
		click(waitFor(is(EditButton.class, "recmore")));
		take();
		JTextPane text = (JTextPane) waitFor(withText("to insert here"));
		Matcher len = Pattern.compile("Recorded (\\d+\\.\\d+)").matcher(text.getText());
		assertTrue(len.find(), text.getText());
		Edit2Body inserted = apply(body, null);
		assertEquals(inserted.editSession.getDuration() - 2000, Double.parseDouble(len.group(1)) * 1000, 150, "the text does not show the take's length");
	}

	@Test
	void arrowAndTextColoursPickedFromTheSwatchShowInThePlayedFrameAndTheMp4() throws Exception {
		Edit2Body first = whiteEditScreen();

		// A text over the first second, its Edit style's Text color cyan from the swatch.
		EventQueue.invokeAndWait(() -> first.seekTo(1000, false));
		click(waitFor(is(EditButton.class, "edit2.select.tostart")));
		EventQueue.invokeAndWait(() -> first.seekTo(500, false));
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Text", "edit2.tool.addoverlay.entry")));
		click(waitFor(is(EditButton.class, "edit2.overlaystyleedit.editstyle")));
		TestSession.pickColour("Text color", Color.CYAN);
		Edit2Body second = apply(first, null);

		// A text over the last second: New style lists the style saved; Close goes back to its controls.
		EventQueue.invokeAndWait(() -> second.seekTo(1000, false));
		click(waitFor(is(EditButton.class, "edit2.select.toend")));
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Text", "edit2.tool.addoverlay.entry")));
		click(waitFor(is(EditButton.class, "edit2.overlaystyleedit.addstyle")));
		assertNotNull(waitFor(button("Style", "edit2.overlaystylechooser.style")), "New style lists no style");
		click(waitFor(is(EditButton.class, "edit2.overlayeditfloat.close")));
		assertNotNull(waitFor(is(EditButton.class, "edit2.overlaystyleedit.editstyle")), "Close does not go back to the text's controls");
		Edit2Body third = apply(second, null);

		// Over it an arrow: its Style window's Edit style, Line color magenta from the swatch.
		EventQueue.invokeAndWait(() -> third.seekTo(1000, false));
		click(waitFor(is(EditButton.class, "edit2.select.toend")));
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Arrow", "edit2.tool.addoverlay.entry")));
		click(waitFor(is(EditButton.class, "edit2.overlaycontrols.quickstyles")));
		click(waitFor(is(EditButton.class, "edit2.overlaycontrols.quickstyles.showcustom")));
		TestSession.pickColour("Line color", Color.MAGENTA);
		Edit2Body body = apply(third, null);
		assertTrue(pixels(frame(body, 500), 0x00ffff) > 100, "the text's colour does not show in the played frame");
		assertTrue(pixels(frame(body, 1500), 0xff00ff) > 100, "the arrow's colour does not show in the played frame");

		// Exported from the preview as an MP4.
		File folder = TestSession.saveMp4(new File(session.home(), "videos"));
		BufferedImage[] exported = new BufferedImage[2];
		assertTrue(waitUntil(() -> (exported[1] = frameOf(folder, "1.5")) != null && (exported[0] = frameOf(folder, "0.5")) != null, 30000), "no MP4 was saved");
		assertTrue(pixels(exported[0], 0x00ffff) > 100, "the text's colour does not show in the MP4");
		assertTrue(pixels(exported[1], 0xff00ff) > 100, "the arrow's colour does not show in the MP4");
	}

	/** Add overlay › Arrow during Play: Play stops with no exception on the event thread, the arrow's view shows the frame at the playhead, and Cancel brings the player back. */
	@Test
	void anArrowAddedDuringPlayStopsPlayAndItsViewShowsTheFrameAndCancelBringsThePlayerBack() throws Exception {
		Edit2Body body = playing();
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		Component arrow = waitFor(button("Arrow", "edit2.tool.addoverlay.entry"));
		assertTrue(body.isPlaying(), "Play ended before the arrow was chosen");
		click(arrow);
		assertTrue(waitUntil(() -> body.activeTool != null, 5000), "Arrow opened no tool");
		// The frames the player had sent on their way are drawn by now.
		EventQueue.invokeAndWait(() -> { });
		assertEquals(List.of(), session.failedEvents(), "opening the arrow during Play threw");
		assertFalse(body.isPlaying(), "Play goes on with the arrow open");
		assertTrue(body.overlayContainer.isShowing(), "the arrow's view does not show");
		BufferedImage view = paint(body.overlayContainer);
		assertEquals(RED, view.getRGB(view.getWidth() / 2, view.getHeight() / 2) & 0xffffff, "the arrow's view does not show the frame");
		click(waitFor(is(EditButton.class, "edit2.tool.cancel")));
		assertTrue(waitUntil(() -> body.playImage.isShowing() && !body.overlayContainer.isShowing(), 5000), "Cancel does not bring the player back");
	}

	/** Zoom during Play: Play stops with no exception on the event thread, and the zoom editor takes the player's place. */
	@Test
	void zoomDuringPlayStopsPlayWithNoExceptionAndItsEditorShows() throws Exception {
		Edit2Body body = playing();
		EditButton zoom = (EditButton) waitFor(is(EditButton.class, "edit2.tool.zoom"));
		// Zoom is clicked once the player has sent a frame on its way that the event thread has not drawn yet.
		EventQueue.invokeAndWait(() -> {
			long from = body.position;
			try {
				waitUntil(() -> body.position > from + 200, 5000);
			} catch (InterruptedException e) {
			}
			zoom.click();
		});
		waitFor(c -> c.getClass().getName().endsWith("ZoomPlayImageContainer"));
		assertEquals(List.of(), session.failedEvents(), "Zoom during Play threw");
		assertFalse(body.isPlaying(), "Play goes on under the zoom editor");
		assertFalse(body.playImage.isShowing(), "the player shows under the zoom editor");
	}

	/** Add overlay › Arrow closed by Cancel, then by OK, before anything is drawn: its hint, its "+ point" and its tool window go with it. */
	@Test
	void anArrowClosedBeforeItIsDrawnLeavesNoHintPointButtonOrToolWindow() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(320, 200, Color.WHITE), TestSession.image(320, 200, Color.WHITE));
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.openEditScreen(rec);
		for (String close : new String[] { "edit2.tool.cancel", "edit2.tool.ok" }) {
			Edit2Body body = (Edit2Body) Editor.getBody();
			click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
			click(waitFor(button("Arrow", "edit2.tool.addoverlay.entry")));
			assertTrue(waitUntil(() -> body.activeTool != null, 5000) && find(withText("Drag to draw the arrow")) != null, "the arrow shows no hint");
			click(waitFor(is(EditButton.class, close)));
			assertTrue(waitUntil(() -> body.activeTool == null, 5000), close + " did not close the arrow");
			Thread.sleep(1000);
			assertNull(find(withText("Drag to draw the arrow")), "the hint stays after " + close);
			assertNull(find(is(EditButton.class, "edit2.overlayaddeditpoint")), "+ point stays after " + close);
			assertFalse(body.toolWindow != null && body.toolWindow.isShowing(), "the tool window stays after " + close);
		}
	}

	/** An arrow drawn, the playhead moved and "+ point" there, then Cancel: the player's view shows the frame without the arrow at once. */
	@Test
	void anArrowCancelledAfterThePlayheadMovedIsGoneFromTheViewAtOnce() throws Exception {
		BufferedImage white = TestSession.image(320, 200, Color.WHITE);
		LocationObject rec = session.newRecording(white, white, white);
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		EventQueue.invokeAndWait(() -> { body.selectRange(0, 3000); body.seekTo(500, false); });
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Arrow", "edit2.tool.addoverlay.entry")));
		assertTrue(waitUntil(() -> body.activeTool != null && body.overlayContainer.isShowing(), 10000), "the arrow was not added");
		Thread.sleep(500);
		java.awt.Point o = body.overlayContainer.getLocationOnScreen();
		pointerDrag(new java.awt.Point(o.x + body.overlayContainer.getWidth() / 2, o.y + body.overlayContainer.getHeight() / 2), 120, 64);
		EventQueue.invokeAndWait(() -> body.seekTo(2500, false));
		click(waitFor(is(EditButton.class, "edit2.overlayaddeditpoint")));
		waitFor(is(EditButton.class, "edit2.overlayeditpointcontrols.header"));
		click(waitFor(is(EditButton.class, "edit2.tool.cancel")));
		assertTrue(waitUntil(() -> body.playImage.isShowing(), 5000), "Cancel does not bring the player back");
		assertTrue(waitUntil(() -> colouredPixels(body.playImage) == 0, 3000), "the cancelled arrow still shows in the view");
	}

	/** Volume's "Volume over N sec" window follows the main window's move; the header's Record with its amplify popup open leaves none of its windows, and closing the popup throws nothing. */
	@Test
	void leavingTheEditScreenWithVolumeAndItsPopupOpenLeavesNoWindowAndNoException() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		TestSession.micAudio(rec);
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		click(waitFor(is(EditButton.class, "edit2.select.all")));
		click(waitFor(is(EditButton.class, "volume")));
		assertTrue(waitUntil(() -> body.activeTool != null && body.toolWindow != null && body.toolWindow.isShowing(), 5000), "Volume shows no tool window");
		java.awt.Window main = SwingUtilities.getWindowAncestor(body.playImage);
		java.awt.Point at = body.toolWindow.getLocation();
		EventQueue.invokeAndWait(() -> main.setLocation(main.getX() + 40, main.getY() + 30));
		assertTrue(waitUntil(() -> body.toolWindow.getX() == at.x + 40 && body.toolWindow.getY() == at.y + 30, 3000), "the tool window stays put: " + at + " -> " + body.toolWindow.getLocation());
		click(waitFor(is(EditButton.class, "edit2.editvaluecontrol")));
		assertNotNull(waitFor(is(EditButton.class, "edit2.amplifyeditvaluehandler.silence")), "the amplify popup does not open");
		link("change-state:recorder");
		TestSession.waitForBody(RecorderBody.class, null, "Record does not open the recorder");
		Thread.sleep(1000);
		assertFalse(body.toolWindow != null && body.toolWindow.isShowing(), "the tool window stays");
		assertNull(find(is(EditButton.class, "edit2.editvaluecontrol").or(is(EditButton.class, "edit2.amplifyeditvaluehandler.silence"))), "the volume's window or its popup stays");
		assertEquals(List.of(), session.failedEvents(), "leaving with Volume open threw");
	}

	/** Hold closed by Cancel, then a click in the view: its window stays hidden; Hold opened again shows it at its place. */
	@Test
	void aClosedToolsWindowStaysHiddenAfterAClickAndTheToolOpenedAgainShowsIt() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		Point[] at = new Point[1];
		for (int i = 0; i < 2; i++) {
			click(waitFor(is(EditButton.class, "hold")));
			assertTrue(waitUntil(() -> body.activeTool != null && body.toolWindow != null && body.toolWindow.isShowing(), 5000), "Hold shows no tool window");
			Thread.sleep(500);
			if (at[0] == null)
				at[0] = body.toolWindow.getLocation();
			assertEquals(at[0], body.toolWindow.getLocation(), "Hold opened again shows its window elsewhere");
			click(waitFor(is(EditButton.class, "edit2.tool.cancel")));
			assertTrue(waitUntil(() -> body.activeTool == null && !body.toolWindow.isShowing(), 5000), "Cancel leaves the tool window");
			pointerClick(body.playImage);
			Thread.sleep(1000);
			assertFalse(body.toolWindow.isShowing(), "the closed tool's window shows again after a click in the view");
		}
	}

	/** How many pixels the component paints in a colour (neither white nor grey). */
	private static int colouredPixels(Component c) {
		try {
			BufferedImage img = paint(c);
			int n = 0;
			for (int y = 0; y < img.getHeight(); y++)
				for (int x = 0; x < img.getWidth(); x++)
					n += coloured(img.getRGB(x, y)) ? 1 : 0;
			return n;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** An arrow cyan, then one magenta (it starts from the cyan style): a third's Style window lists both under Recent, and each applies its colour. */
	@Test
	void recentListsTheStylesOfTwoArrowsOfTwoColoursAndEachApplies() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(320, 200, Color.WHITE), TestSession.image(320, 200, Color.WHITE));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		for (Color colour : new Color[] { Color.CYAN, Color.MAGENTA }) {
			click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
			click(waitFor(button("Arrow", "edit2.tool.addoverlay.entry")));
			// A second longer by its +, saved in the style it starts with, before its colour is picked.
			click(waitFor(is(EditButton.class, "edit2.modEditToolBaseWithIncAndDec.inc")));
			click(waitFor(is(EditButton.class, "edit2.overlaycontrols.quickstyles")));
			click(waitFor(is(EditButton.class, "edit2.overlaycontrols.quickstyles.showcustom")));
			TestSession.pickColour("Line color", colour);
			body = apply(body, null);
		}
		Edit2Body third = body;
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Arrow", "edit2.tool.addoverlay.entry")));
		// Its Style window (opened again once the new arrow's starting style has rebuilt its controls, and
		// after a style picked closed it): each style Recent lists picked gives the arrow its colour.
		Predicate<Component> recent = is(JLabel.class, null).and(withText("Recent"));
		Set<Integer> applied = new HashSet<>();
		for (int i = 0, n = 1; i < n; i++) {
			for (int j = 0; j < 3 && find(recent) == null; j++) {
				click(waitFor(is(EditButton.class, "edit2.overlaycontrols.quickstyles")));
				waitUntil(() -> find(recent) != null, 3000);
			}
			List<Component> entries = all(((JLabel) find(recent)).getLabelFor(), is(JToggleButton.class, null));
			n = entries.size();
			click(entries.get(i));
			Thread.sleep(500);
			applied.add(((OutlineOverlay) third.selectedOverlay).getColor().getRGB() & 0xffffff);
		}
		assertTrue(applied.containsAll(Set.of(0x00ffff, 0xff00ff)), "Recent's styles apply only " + applied);
		click(waitFor(is(EditButton.class, "edit2.tool.cancel")));
	}

	/** The Shapes menu closed while an entry's tooltip shows, then an image picked from Add overlay, then an arrow's Shapes menu closed so: no tooltip or emptied menu window stays. */
	@Test
	void theShapesMenusTooltipAndTheAddOverlayMenuGoWithTheirMenus() throws Exception {
		Edit2Body body = whiteEditScreen();
		click(waitFor(is(EditButton.class, "edit2.select.all")));
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Outline", "edit2.tool.addoverlay.entry")));
		hoverOval();
		click(waitFor(is(EditButton.class, "edit2.tool.cancel")));
		assertTrue(waitUntil(() -> find(withText("Oval")) == null, 3000), "the Shapes menu's tooltip stays after the menu");
		// Add overlay opens again only a second after its menu closed (on Outline).
		Thread.sleep(1000);
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Image", "edit2.tool.addoverlay.entry")));
		clickLater(waitFor(button("Files", "edit2.choosesource")));
		choose(TestSession.picture(new File(session.home(), "picture.png")));
		assertTrue(waitUntil(() -> body.activeTool != null, 5000), "the picture opened no tool");
		click(waitFor(is(EditButton.class, "edit2.tool.cancel")));
		Thread.sleep(500);
		for (Window w : Window.getWindows())
			assertFalse(w.isShowing() && w instanceof FloatingWindow && ((FloatingWindow) w).getContentPane().getComponentCount() == 0, "the Add overlay menu's emptied window shows at " + w.getBounds());
		// From Add overlay › Arrow, its hint showing (the tip's window replaces the hint's): the tip
		// goes with the menu on a pick, Cancel and a click outside (on Done, which only closes the
		// menu), and it shows on the preview after Done neither.
		for (String close : new String[] { "pick", "edit2.tool.cancel", "edit2.done" }) {
			// The pointer off the windows, so it passes over no other entry (whose tip's hide takes the hint's window).
			TestSession.run("xdotool", "mousemove", "--sync", "0", "0");
			Thread.sleep(1000);
			click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
			click(waitFor(button("Arrow", "edit2.tool.addoverlay.entry")));
			assertNotNull(waitFor(withText("Drag to draw the arrow")), "the arrow shows no hint");
			Component oval = hoverOval();
			pointerClick(close.equals("pick") ? oval : waitFor(is(EditButton.class, close)));
			assertTrue(waitUntil(() -> find(withText("Oval")) == null, 3000), "the Shapes menu's tooltip stays after " + close);
			if (close.equals("pick"))
				click(waitFor(is(EditButton.class, "edit2.tool.cancel")));
		}
		click(waitFor(is(EditButton.class, "edit2.done")));
		TestSession.waitForBody(Edit2PreviewBody.class, null, "Done did not go to the preview");
		Thread.sleep(1000);
		assertNull(find(withText("Oval")), "the Shapes menu's tooltip shows on the preview");
	}

	/** Add overlay's menu opened and closed three times: none of its menus' listeners stays on its button or the app's frame. */
	@Test
	void addOverlaysMenuOpenedAndClosedAgainLeavesNoListenerBehind() throws Exception {
		whiteEditScreen();
		Component add = waitFor(is(EditButton.class, "edit2.tool.addoverlay"));
		long before = menuListeners(add);
		for (int i = 0; i < 3; i++) {
			click(add);
			assertNotNull(waitFor(button("Outline", "edit2.tool.addoverlay.entry")), "Add overlay opened no menu");
			click(add);
			assertTrue(waitUntil(() -> find(button("Outline", "edit2.tool.addoverlay.entry")) == null, 3000), "Add overlay's menu stays");
			// Add overlay opens again only a second after its menu closed.
			Thread.sleep(1100);
		}
		assertEquals(before, menuListeners(add), "the closed menus' listeners stay");
	}

	/** How many listeners of the display's menus hear the button's hierarchy or the app's frame. */
	private static long menuListeners(Component button) {
		List<Object> all = new ArrayList<>(List.of(button.getHierarchyListeners()));
		all.addAll(List.of(button.getHierarchyBoundsListeners()));
		all.addAll(List.of(AppContext.getDefaultFrame().getWindowListeners()));
		return all.stream().filter(l -> l.getClass().getName().startsWith("com.lorromex.display.Menu")).count();
	}

	/** The open tool's Shapes menu, the pointer over its Oval, whose tooltip shows: that Oval. */
	private static Component hoverOval() throws Exception {
		click(waitFor(is(JToggleButton.class, null).and(c -> ((JComponent) c).getClientProperty(PresetPanelFactory.PRESET_KEY) == null
				&& SwingUtilities.getAncestorOfClass(TitledGridPanel.class, c) != null)));
		Component menu = waitFor(is(FloatingWindow.class, "showAllShapePresets"));
		Component oval = all(menu, is(JToggleButton.class, null).and(c -> "Oval".equals(c.getAccessibleContext().getAccessibleName()))).get(0);
		Point at = new Point();
		EventQueue.invokeAndWait(() -> at.setLocation(oval.getLocationOnScreen()));
		TestSession.run("xdotool", "mousemove", "--sync", String.valueOf(at.x + oval.getWidth() / 2), String.valueOf(at.y + oval.getHeight() / 2));
		assertNotNull(waitFor(withText("Oval")), "hovering Oval shows no tooltip");
		return oval;
	}

	/** The edit screen of a 10 s red recording, playing. */
	private Edit2Body playing() throws Exception {
		BufferedImage red = TestSession.image(64, 40, Color.RED);
		LocationObject rec = session.newRecording(red, red, red, red, red, red, red, red, red, red);
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		click(waitFor(is(ItemService.ItemComponent.class, "item.play")));
		assertTrue(waitUntil(() -> body.isPlaying() && body.position > 0, 5000), "Play did not start");
		return body;
	}

	/** Add overlay's Outline: its Shapes menu lists the shapes; an oval over the first second, a rectangle over all, in the played frames and a GIF. */
	@Test
	void outlinesShapesMenuListsTheShapesAndItsOvalAndRectangleShowInThePlayedFramesAndTheGif() throws Exception {
		Edit2Body first = whiteEditScreen();
		EventQueue.invokeAndWait(() -> first.seekTo(1000, false));
		Edit2Body body = outline(outline(first, "edit2.select.tostart", "Oval"), "edit2.select.all", "Rectangle");
		BufferedImage[] played = { frame(body, 500), frame(body, 1500) };

		// In the played frames and the first and last frames of the GIF the preview saves, the oval
		// with the rectangle over the first second, then the rectangle alone, drawn at its corner
		// (a new outline starts from the last outline style saved, an arrow's too: its colour).
		click(waitFor(is(EditButton.class, "edit2.preview")));
		TestSession.waitForBody(Edit2PreviewBody.class, null, "Preview did not open the preview");
		List<BufferedImage> gif = TestSession.saveGif(new File(session.home(), "videos"));
		for (BufferedImage[] f : List.of(played, new BufferedImage[] { gif.get(0), gif.get(gif.size() - 1) })) {
			assertTrue(pixels(f[1], 0xffffff) > pixels(f[0], 0xffffff) + 200, "the oval does not show");
			assertTrue(cornerDrawn(f[1]), "the rectangle does not show");
		}
	}

	/** Whether the top left corner of the colour img shows on its white (not its grey shadow) is drawn, as a rectangle's is and an oval's is not. */
	private static boolean cornerDrawn(BufferedImage img) {
		int left = img.getWidth(), top = img.getHeight();
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				if (coloured(img.getRGB(x, y))) {
					left = Math.min(left, x);
					top = Math.min(top, y);
				}
		return left < img.getWidth() && coloured(img.getRGB(left + 1, top + 1));
	}

	/** Whether rgb is a colour, neither white nor grey. */
	private static boolean coloured(int rgb) {
		int r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
		return Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 60;
	}

	/** The span chosen by select, the playhead in it, Add overlay's Outline, its Shapes menu (which lists the shapes), the shape of that name, OK. */
	private static Edit2Body outline(Edit2Body body, String select, String shape) throws Exception {
		click(waitFor(is(EditButton.class, select)));
		EventQueue.invokeAndWait(() -> body.seekTo(500, false));
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Outline", "edit2.tool.addoverlay.entry")));
		click(waitFor(is(JToggleButton.class, null).and(c -> ((JComponent) c).getClientProperty(PresetPanelFactory.PRESET_KEY) == null
				&& SwingUtilities.getAncestorOfClass(TitledGridPanel.class, c) != null)));
		Component menu = waitFor(is(FloatingWindow.class, "showAllShapePresets"));
		List<String> shapes = all(menu, is(JToggleButton.class, null).and(c -> ((JComponent) c).getClientProperty(PresetPanelFactory.PRESET_KEY) != null))
				.stream().map(c -> c.getAccessibleContext().getAccessibleName()).toList();
		assertTrue(shapes.containsAll(List.of("Rectangle", "Oval", "Star", "Arrow right", "Plus", "Line")), "the Shapes menu lists " + shapes);
		click(waitFor(is(JToggleButton.class, null).and(c -> shape.equals(c.getAccessibleContext().getAccessibleName()))));
		return apply(body, null);
	}

	/** The edit screen of a new recording of two white seconds (320 x 200), the stand-in's encoder for its MP4. */
	private Edit2Body whiteEditScreen() throws Exception {
		session.standIn();
		LocationObject rec = session.newRecording(TestSession.image(320, 200, Color.WHITE), TestSession.image(320, 200, Color.WHITE));
		session.start(EditorMain.class.getName(), "showManager=true");
		return TestSession.openEditScreen(rec);
	}

	/** How many pixels of img are near rgb. */
	private static int pixels(BufferedImage img, int rgb) {
		int n = 0;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				n += TestSession.isNear(img.getRGB(x, y), rgb) ? 1 : 0;
		return n;
	}

	/** The frame at the time (in seconds) of the MP4 in folder, read with ffmpeg; null while there is no whole MP4. */
	private static BufferedImage frameOf(File folder, String time) {
		File[] mp4 = folder.listFiles((d, n) -> n.endsWith(".mp4"));
		File png = new File(folder, "frame.png");
		try {
			png.delete();
			TestSession.run("ffmpeg", "-v", "error", "-y", "-ss", time, "-i", mp4[0].getPath(), "-frames:v", "1", png.getPath());
			return ImageIO.read(png);
		} catch (Exception | AssertionError notYet) {
			return null;
		}
	}

	/** The tool's recorder from its button (and OK): Record, a second, Done; OK once the tool is back, and the edit screen that opens again. */
	private static Edit2Body recordWith(Edit2Body body, String tool) throws Exception {
		click(waitFor(is(EditButton.class, tool)));
		if ("replace".equals(tool)) {
			waitUntil(() -> body.activeTool != null, 5000);
			click(waitFor(is(EditButton.class, "edit2.tool.ok")));
		}
		take();
		if ("recmore".equals(tool)) {
			waitUntil(() -> body.activeTool != null, 15000);
			click(waitFor(is(EditButton.class, "edit2.tool.ok")));
		}
		waitUntil(() -> Editor.getBody() instanceof Edit2Body && Editor.getBody() != body, 30000);
		return TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not open again after " + tool);
	}

	/** The editor app's bar (ControlFrameV2): its Rec, taken once the bar is ready (the bar hides for the countdown), a second past its countdown, Done. */
	private static void take() throws Exception {
		Component rec = waitFor(is(ItemService.ItemComponent.class, "item.rec2"));
		assertNotNull(rec, "no recorder came");
		for (int i = 0; i < 10 && rec.isShowing(); i++) {
			click(rec);
			waitUntil(() -> !rec.isShowing(), 1000);
		}
		TestSession.recorded(1000);
		click(waitFor(is(ItemService.ItemComponent.class, "item.done")));
	}

	private static boolean isGreen(int rgb) {
		return (rgb >> 8 & 255) > 80 && (rgb >> 16) < 40 && (rgb & 255) < 40;
	}

	/** The tool's button (none: it is open already), OK, and the edit screen that opens again. */
	private static Edit2Body apply(Edit2Body body, String tool) throws Exception {
		if (tool != null)
			click(waitFor(is(EditButton.class, tool)));
		waitUntil(() -> body.activeTool != null, 5000);
		assertNotNull(body.activeTool, tool + " opened no tool");
		click(waitFor(is(EditButton.class, "edit2.tool.ok")));
		return TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not open again");
	}

	private static Edit2Body undo(Edit2Body body) throws Exception {
		click(waitFor(is(EditButton.class, "edit2.undo")));
		Edit2Body undone = TestSession.waitForBody(Edit2Body.class, body, "Undo did not open the edit screen");
		assertEquals(2000L, undone.editSession.getDuration(), "Undo did not bring the recording back");
		return undone;
	}

	/** The edited recording's frame at time. */
	private static BufferedImage frame(Edit2Body body, long time) {
		FrameSource2 frames = (FrameSource2) body.editSession.getVideoProvider().valueAt(time);
		TimedValue value = (TimedValue) frames.nextFrame();
		assertNotNull(value, "no frame at " + time);
		BufferedImage image = (BufferedImage) value.getValue();
		frames.close();
		return image;
	}

	private static int colour(Edit2Body body, long time) {
		return frame(body, time).getRGB(48, 30) & 0xffffff;
	}

	/** How many pixels around the pointer differ from the frame's colour. */
	private static int cursorPixels(Edit2Body body, long time) {
		BufferedImage image = frame(body, time);
		int count = 0;
		for (int x = 18; x < 34; x++)
			for (int y = 8; y < 30; y++)
				count += (image.getRGB(x, y) & 0xffffff) != (image.getRGB(60, 38) & 0xffffff) ? 1 : 0;
		return count;
	}

	/** The loudest sample of the edited recording's sound. */
	private static int level(Edit2Body body) {
		AudioSource2 audio = (AudioSource2) body.editSession.getCursorProvider().valueAt(0L);
		int max = 0;
		byte[] part = new byte[4096];
		for (int n; (n = audio.read2(part)) > 0;)
			for (int i = 0; i + 1 < n; i += 2)
				max = Math.max(max, Math.abs((short) ((part[i] & 255) | (part[i + 1] << 8))));
		audio.close();
		return max;
	}
}
