package com.lorromex.editor.body;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.FrameSource2;
import com.lorromex.PlayImageContainer;
import com.lorromex.TimedValue;
import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.display.ItemService;
import com.lorromex.display.paintpicker.PaintPicker;
import com.lorromex.edit.ModEditToolBase;
import com.lorromex.edit.display.EditValuesControl;
import com.lorromex.edit.display.OverlayEditControl;
import com.lorromex.edit.display.SliderScrollBar;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.editors.generic.PresetPanelFactory;
import com.lorromex.edit.overlay.editors.generic.TitledGridPanel;
import com.lorromex.edit.overlay.editors.transition.TextTransitionPresetInspector;
import com.lorromex.edit.value.OverlayTransitionValue;
import com.lorromex.edit.value.type.OverlayTransitionValueType;
import com.lorromex.editor.EditorMain;
import com.lorromex.userdata.LocationObject;

/**
 * The overlay editor's other kinds, from the start: on a recording of fine black and white stripes,
 * Blur, Dim and Arrow (its end dragged) are drawn over the whole recording; the edit screen's
 * frames and the GIF saved from the preview show the stripes smoothed under the blur, darkened
 * outside the dim's window, and the red arrow. The edit screen's own kinds: a text and a dim from
 * the Add overlay menu, an outline that the kind chooser turns into a dim, and an arrow and a video
 * added with the playhead out of their span (their controls' message; the playhead moved into it,
 * the arrow drawn by a drag and saved within its span only, the video's controls and its Video
 * options, its rows in words), an arrow and an outline over a later span (the arrow added out of it,
 * moved just before it and in, the outline added in it: the message out of the span, the controls in
 * it, each drawn by a drag and kept by OK, the outline's Edit style in words, its Start's menu); two
 * arrows drawn over a later and an earlier span, each in the played frames and the GIF within its own span only,
 * its default Fuzzy shadow grey beside it. The arrow's row just before its span (its In row's Pop and Fade in
 * words), its Shadow menu in words and Solid picked from it read in its row; an outline's box: its Edit style
 * in words, its Fill picker (blue picked shows in the view at once), then Shapes > Line and a drag draw
 * a line, in the played frames and the GIF. An arrow's In Fade and Out Pop in the played frames; OK off with no
 * tool open. A video's Remove color (the app setting on): the key in the view at once, the clip unkeyed while its
 * eyedropper picks, the pick and the tolerance in the view at once, the played frame keyed. A picture's Remove color (an
 * image added from a file): its background keyed in the view at once and in the played frame; the picture in the recent
 * list, Clear emptying it, the chooser closed without a pick cancelling the tool. Hide screen over a later
 * span: the screen hidden in the played frames there only. An arrow's edit point added by "+ point" later in its span:
 * its controls show, headed "Point 1.00 sec"; its end moved there is moved in the played frames from there on only.
 * An arrow dragged exactly level: in the view and the played frame. A text's In: the skin's grid of
 * text transitions, its preset buttons set up as the grid is built; its Fade picked makes the In a fade; its Out
 * opened after it leaves only the shown grid listening to the text.
 */
class OverlayKindsTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void blurDimAndArrowShowInThePlayedFramesAndTheGif() throws Exception {
		BufferedImage stripes = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 320; x += 2)
			for (int y = 0; y < 200; y++)
				stripes.setRGB(x, y, 0xffffff);
		LocationObject rec = session.newRecording(stripes, stripes);
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		click(waitFor(is(EditButton.class, "edit2.select.all")));
		click(find(is(EditButton.class, "edit2.tool.overlayimg")));

		// Each new overlay starts at 50, 50 of the recording, 30 pixels square; a drag while it is
		// being placed grows it (the blur stays that small), and moves an arrow's first end.
		PlayImageContainer frame = (PlayImageContainer) waitFor(c -> c.getClass().getName().endsWith("ModSelectedOverlayImgEditor$OverlayPlayImageContainer"));
		Thread.sleep(500);
		place(frame, "item.modblur", 0, 0);
		place(frame, "item.moddim", 150, 100);
		place(frame, "item.modarrow", 150, -80);
		Thread.sleep(300);
		click(waitFor(is(ItemService.ItemComponent.class, "item.moddone")));
		Edit2Body edited = TestSession.waitForBody(Edit2Body.class, body, "Done did not bring the edit screen back");

		// The edit is listed once the screen is back; its frame is read until it shows the blur.
		BufferedImage[] played = new BufferedImage[1];
		waitUntil(() -> steps(played[0] = playedAt(edited, 1000), 55, 55, 75, 75) < 30, 10000);
		assertShows(played[0], 0, "the played frame");

		// Saved as a GIF from the preview.
		assertShows(gif(), 40, "the GIF's middle frame");
	}

	@Test
	void overlaysOfTheAddOverlayMenuAndTheKindChooserShowInThePlayedFramesAndTheGif() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(320, 200, Color.WHITE), TestSession.image(320, 200, Color.WHITE));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);

		// Text over all of it: its red callout in the middle.
		click(waitFor(is(EditButton.class, "edit2.select.all")));
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Text", "edit2.tool.addoverlay.entry")));
		body = ok(body);
		// A dim: its controls show, and the frame darkens around its window (under the text).
		click(waitFor(is(EditButton.class, "edit2.select.all")));
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Dim", "edit2.tool.addoverlay.entry")));
		assertNotNull(waitFor(button("Magnify", "edit2.overlayeditfloat.toggle")), "the dim's controls do not show");
		body = ok(body);
		assertTrue(brightest(playedAt(body, 1000), 5, 5, 40, 40) < 200, "the corner is not darkened by the dim");
		// An outline, turned into a dim by the kind chooser: the frame darkens around its window.
		click(waitFor(is(EditButton.class, "edit2.select.all")));
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Outline", "edit2.tool.addoverlay.entry")));
		Edit2Body outlined = body;
		waitUntil(() -> outlined.activeTool != null, 5000);
		click(waitFor(button("Dim", "edit2.overlaytype.entry")));
		waitUntil(() -> outlined.activeTool != null && "dim".equals(((ModEditToolBase) outlined.activeTool).description), 5000);
		body = ok(body);

		Edit2Body done = body;
		BufferedImage[] played = new BufferedImage[1];
		waitUntil(() -> redPixels(played[0] = playedAt(done, 1000)) > 300, 10000);
		assertTextAndDim(played[0], "the played frame");
		assertTextAndDim(gif(), "the GIF's middle frame");
	}

	@Test
	void aTextsInTransitionPresetsGetTheGridsIconGap() throws Exception {
		BufferedImage white = TestSession.image(320, 200, Color.WHITE);
		LocationObject rec = session.newRecording(white, white, white);
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		// A text over the span from 1 s to 2 s; its In opens the preset grid, each preset button set up as the grid is built.
		EventQueue.invokeAndWait(() -> { body.selectRange(1000, 1000); body.seekTo(1500, false); });
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Text", "edit2.tool.addoverlay.entry")));
		waitUntil(() -> body.activeTool != null, 5000);
		click(waitFor(is(EditButton.class, "edit2.overlayeditfloat.transitions.in")));
		Component inspector = waitFor(is(TextTransitionPresetInspector.class, null));
		assertNotNull(inspector, "the text's In opens no preset grid");
		List<Component> presets = all(inspector, is(JToggleButton.class, null));
		assertFalse(presets.isEmpty(), "the preset grid shows no presets");
		for (Component preset : presets)
			assertEquals(3, ((JToggleButton) preset).getIconTextGap(), "a preset button is not set up for the grid");

		// The skin's Fade preset picked: the text's In is a fade, with nothing failing on the event thread on the way;
		// OK closes the tool (the grid's cached presets keep the skin, and with it the preview of an open tool).
		Overlay text = OverlayEditControl.findActiveControl().getOverlay();
		click(presets.stream().filter(p -> "Fade".equals(p.getAccessibleContext().getAccessibleName())).findFirst().orElse(null));
		waitUntil(() -> ((OverlayTransitionValue) text.getValue(OverlayTransitionValueType.start)).getType() == OverlayTransitionValue.Type.fade, 5000);
		assertEquals(OverlayTransitionValue.Type.fade, ((OverlayTransitionValue) text.getValue(OverlayTransitionValueType.start)).getType(), "the Fade preset does not set the text's In");
		assertEquals(List.of(), session.failedEvents(), "the event thread failed");

		// Done, then Out and its Fade picked: the In's grid, no longer shown, stops listening to the text.
		click(waitFor(is(EditButton.class, "edit2.overlayeditfloat.editstyle.done")));
		click(waitFor(is(EditButton.class, "edit2.overlayeditfloat.transitions.out")));
		assertTrue(waitUntil(() -> !inspector.isShowing(), 5000), "the In's grid stays");
		Component out = waitFor(is(TextTransitionPresetInspector.class, null));
		click(all(out, is(JToggleButton.class, null)).stream().filter(p -> "Fade".equals(p.getAccessibleContext().getAccessibleName())).findFirst().orElse(null));
		waitUntil(() -> ((OverlayTransitionValue) text.getValue(OverlayTransitionValueType.end)).getType() == OverlayTransitionValue.Type.fade, 5000);
		assertEquals(1, List.of(text.getListeners()).stream().filter(l -> l.getClass().getPackage() == TextTransitionPresetInspector.class.getPackage()).count(),
				"a grid no longer shown still listens to the text, or the shown one does not");
		ok(body);
	}

	@Test
	void arrowAddedWithThePlayheadOutOfItsSpanShowsItsControls() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(320, 200, Color.WHITE), TestSession.image(320, 200, Color.WHITE));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);

		// Select to start leaves the playhead at the end of the span, out of the new arrow's.
		EventQueue.invokeAndWait(() -> body.seekTo(500, false));
		click(waitFor(is(EditButton.class, "edit2.select.tostart")));
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Arrow", "edit2.tool.addoverlay.entry")));
		assertNotNull(waitFor(is(EditButton.class, "edit2.overlayeditfloat.transitioningmsg.outofspan")), "the arrow's controls show no message");
		assertEquals(List.of(), session.failedEvents(), "the arrow's controls failed on the event thread");
		// The playhead moved into it: the message goes, a drag draws the arrow, OK saves it.
		EventQueue.invokeAndWait(() -> body.seekTo(200, false));
		assertTrue(waitUntil(() -> find(is(EditButton.class, "edit2.overlayeditfloat.transitioningmsg.outofspan")) == null, 5000), "the message stays in the arrow's span");
		drag(body, -1);

		// A video from a file, added so too: its controls show the message.
		session.standIn();
		File clip = new File(session.home(), "clip.mp4");
		TestSession.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=red:s=64x48:r=10:d=2", "-f", "lavfi", "-i", "sine=d=2", "-c:v", "libx264", "-pix_fmt", "yuv420p", clip.getPath());
		Edit2Body edited = ok(body);
		BufferedImage[] played = new BufferedImage[1];
		waitUntil(() -> redPixels(played[0] = playedAt(edited, 200)) > 30, 10000);
		assertArrowIn(played[0], true, "the frame played at 0.2 s");
		assertEquals(0, redPixels(playedAt(edited, 1500)), "the arrow is drawn at 1.5 s, out of its span");
		EventQueue.invokeAndWait(() -> edited.seekTo(500, false));
		click(waitFor(is(EditButton.class, "edit2.select.tostart")));
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Video", "edit2.tool.addoverlay.entry")));
		clickLater(waitFor(button("Files", "edit2.choosesource")));
		choose(clip);
		assertNotNull(waitFor(button("Move the playhead into the overlay to edit it.", "edit2.overlayeditfloat.transitioningmsg.image.outofspan")), "the video's controls show no message");
		// Moved into it, its controls come and its Video options open.
		EventQueue.invokeAndWait(() -> edited.seekTo(200, false));
		click(waitFor(is(EditButton.class, "edit2.overlayeditfloat.videoOptions")));
		assertNotNull(waitFor(is(JTabbedPane.class, null)), "the video's options do not open");
		assertNotNull(waitFor(withText("Video options")), "the video's options are not titled so");
		assertWords();
		assertEquals(List.of(), session.failedEvents(), "the video's controls failed on the event thread");
	}

	@Test
	void arrowAndOutlineOverALaterSpanShowTheirMessageOutOfItAndTheirControlsInIt() throws Exception {
		BufferedImage white = TestSession.image(320, 200, Color.WHITE);
		LocationObject rec = session.newRecording(white, white, white);
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);

		// Over the last second (Select to end from 2 s): an arrow added at 0.5 s, out of its span,
		// moved to 1.5 s, just before it (its row there in words), and into it (its Shadow menu in words);
		// an outline added in it. Each drawn by a drag, its message back out of the span and its controls
		// in it again, then OK.
		for (long added : new long[] { 500, 2500 }) {
			Edit2Body at = body;
			EventQueue.invokeAndWait(() -> at.seekTo(2000, false));
			click(waitFor(is(EditButton.class, "edit2.select.toend")));
			EventQueue.invokeAndWait(() -> at.seekTo(added, false));
			click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
			click(waitFor(button(added < 2000 ? "Arrow" : "Outline", "edit2.tool.addoverlay.entry")));
			if (added < 2000) {
				assertNotNull(waitFor(is(EditButton.class, "edit2.overlayeditfloat.transitioningmsg.outofspan")), "the arrow's controls show no message");
				EventQueue.invokeAndWait(() -> at.seekTo(1500, false));
				assertNotNull(waitFor(is(EditButton.class, "edit2.overlayeditfloat.editstyle.done")), "the arrow's transition controls do not show");
				assertWords();
				// Its In row reads Pop, Fade and None again, each picked from its menu, in words.
				for (String in : new String[] { "Pop", "Fade", "None" }) {
					click(waitFor(button("In", "edit2.editvaluecontrol")));
					click(waitFor(button(in, "edit2.enumeditvaluehandler")));
					assertNotNull(waitFor(button("In: " + in, "edit2.editvaluecontrol")), "the In row does not read " + in + " once it is picked");
				}
				EventQueue.invokeAndWait(() -> at.seekTo(2500, false));
			}
			assertNotNull(waitFor(is(EditButton.class, "edit2.overlaycontrols.quickstyles")), "the controls do not show in the span");
			drag(at, added < 2000 ? 1 : -1);
			EventQueue.invokeAndWait(() -> at.seekTo(500, false));
			assertNotNull(waitFor(is(EditButton.class, "edit2.overlayeditfloat.transitioningmsg.outofspan")), "moved out, the message does not come back");
			EventQueue.invokeAndWait(() -> at.seekTo(2500, false));
			assertNotNull(waitFor(is(EditButton.class, "edit2.overlaycontrols.quickstyles")), "moved in again, the controls do not come back");
			assertEquals(List.of(), session.failedEvents(), "the controls failed on the event thread");
			if (added < 2000) {
				// The arrow's Style window: its Shadow row's menu in words; Solid picked from it, the row reads it.
				click(waitFor(is(EditButton.class, "edit2.overlaycontrols.quickstyles")));
				click(waitFor(is(EditButton.class, "edit2.overlaycontrols.quickstyles.showcustom")));
				click(waitFor(button("Shadow", "edit2.editvaluecontrol")));
				assertNotNull(waitFor(button("Solid", "edit2.enumeditvaluehandler")), "the arrow's Shadow menu does not open");
				click(waitFor(button("Solid", "edit2.enumeditvaluehandler")));
				assertNotNull(waitFor(button("Shadow: Solid", "edit2.editvaluecontrol")), "the Shadow row does not read Solid once it is picked");
				assertEquals(List.of(), session.failedEvents(), "the Shadow menu failed on the event thread");
				click(waitFor(is(EditButton.class, "edit2.overlayeditfloat.editstyle.done")));
			}
			if (added > 2000) {
				// The outline's Style window: Edit style's rows in words, Arrow chosen from Start's menu.
				click(waitFor(is(EditButton.class, "edit2.overlaycontrols.quickstyles")));
				click(waitFor(is(EditButton.class, "edit2.overlaycontrols.quickstyles.showcustom")));
				assertWords();
				click(waitFor(button("Start", "edit2.editvaluecontrol")));
				click(waitFor(button("Arrow", "edit2.enumeditvaluehandler.icononly")));
				assertNotNull(waitFor(button("Start: Arrow", "edit2.editvaluecontrol")), "the start's Arrow is not chosen");
				click(waitFor(is(EditButton.class, "edit2.overlayeditfloat.editstyle.done")));
			}
			body = ok(body);
		}

		// Both drawn in the span (the arrow down to the right, the outline up to the left), none before it.
		Edit2Body done = body;
		BufferedImage[] played = new BufferedImage[1];
		waitUntil(() -> redPixels(played[0] = playedAt(done, 2500)) > 60, 10000);
		int w = played[0].getWidth(), h = played[0].getHeight();
		assertTrue(redPixels(played[0].getSubimage(0, 0, w / 2, h)) > 30 && redPixels(played[0].getSubimage(w / 2, 0, w / 2, h)) > 30, "the arrow and the outline are not both drawn in their span");
		assertEquals(0, redPixels(playedAt(done, 1000)), "an overlay is drawn at 1 s, out of its span");
	}

	@Test
	void lineFromTheOutlinesShapesMenuIsKeptAndItsBoxsEditStyleShowsInWords() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(320, 200, Color.WHITE), TestSession.image(320, 200, Color.WHITE));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		EventQueue.invokeAndWait(() -> body.seekTo(500, false));
		click(waitFor(is(EditButton.class, "edit2.select.all")));
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Outline", "edit2.tool.addoverlay.entry")));

		// The box's Edit style: its rows in words, its Fill row's colour picker.
		click(waitFor(is(EditButton.class, "edit2.overlaycontrols.quickstyles")));
		click(waitFor(is(EditButton.class, "edit2.overlaycontrols.quickstyles.showcustom")));
		assertWords();
		click(waitFor(button("Fill", "edit2.editvaluecontrol")));
		assertNotNull(waitFor(is(PaintPicker.class, null)), "the Fill row's colour picker does not open");
		// Blue picked from its swatches: the box's view shows it at once, the playhead unmoved.
		click(waitFor(is(JToggleButton.class, null).and(c -> Color.BLUE.equals(((JComponent) c).getClientProperty("PaintPicker#swatchColor")))));
		BufferedImage[] view = new BufferedImage[1];
		assertTrue(waitUntil(() -> bluePixels(view[0] = viewOf(body)) > 100, 3000), "the Fill picked does not show in the view at once: " + bluePixels(view[0]));
		assertEquals(List.of(), session.failedEvents(), "Edit style failed on the event thread");
		click(waitFor(is(EditButton.class, "edit2.overlayeditfloat.editstyle.done")));

		// Shapes > Line, a drag down to the right from the middle: the line (not the box) in the right part, kept by OK.
		click(waitFor(is(JToggleButton.class, null).and(c -> ((JComponent) c).getClientProperty(PresetPanelFactory.PRESET_KEY) == null
				&& SwingUtilities.getAncestorOfClass(TitledGridPanel.class, c) != null)));
		click(waitFor(is(JToggleButton.class, null).and(c -> "Line".equals(c.getAccessibleContext().getAccessibleName()))));
		drag(body, 1);
		Edit2Body done = ok(body);
		BufferedImage[] played = new BufferedImage[1];
		waitUntil(() -> redPixels(played[0] = playedAt(done, 1000)) > 30, 10000);
		assertArrowIn(played[0], false, "the frame played at 1 s");
		assertArrowIn(gif(), false, "the GIF's middle frame");
	}

	/** An outline's Shapes > Triangle (3 sides, under its sides row's least, 5): the row opens its slider. */
	@Test
	void aTrianglesSidesRowOpensItsSlider() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(320, 200, Color.WHITE), TestSession.image(320, 200, Color.WHITE));
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.openEditScreen(rec);
		click(waitFor(is(EditButton.class, "edit2.select.all")));
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Outline", "edit2.tool.addoverlay.entry")));
		click(waitFor(is(JToggleButton.class, null).and(c -> ((JComponent) c).getClientProperty(PresetPanelFactory.PRESET_KEY) == null
				&& SwingUtilities.getAncestorOfClass(TitledGridPanel.class, c) != null)));
		click(waitFor(is(JToggleButton.class, null).and(c -> "Triangle".equals(c.getAccessibleContext().getAccessibleName()))));
		click(waitFor(is(EditButton.class, "edit2.overlaycontrols.quickstyles")));
		click(waitFor(is(EditButton.class, "edit2.overlaycontrols.quickstyles.showcustom")));
		click(waitFor(is(EditButton.class, "edit2.editvaluecontrol").and(c -> ((EditButton) c).getPaneText().toLowerCase().contains("sides"))));
		assertNotNull(waitFor(is(JSlider.class, null).and(c -> ((JSlider) c).getMinimum() == 5 && ((JSlider) c).getMaximum() == 10)), "the sides row opens no slider");
	}

	/** The rows of the values that show (Edit style, Video options) in words: no raw names, no blank or capital values. */
	private static void assertWords() throws Exception {
		waitFor(is(EditButton.class, "edit2.editvaluecontrol"));
		List<String> rows = all(waitFor(is(EditValuesControl.class, null)), is(EditButton.class, "edit2.editvaluecontrol")).stream().map(b -> ((EditButton) b).getPaneText().trim()).toList();
		assertTrue(rows.stream().noneMatch(r -> r.matches(".*(_|YES|Shadow:$|^:|: [a-z]).*")), "raw names in " + rows);
	}

	/** OK on the open tool, and the edit screen that opens again. */
	private static Edit2Body ok(Edit2Body body) throws Exception {
		waitUntil(() -> body.activeTool != null, 5000);
		click(waitFor(is(EditButton.class, "edit2.tool.ok")));
		return TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not open again");
	}

	/** The text's red callout in the middle of img, over the white frame darkened in its corner. */
	private static void assertTextAndDim(BufferedImage img, String what) {
		assertTrue(redPixels(img) > 300, what + ": the text's callout is not drawn");
		assertTrue(brightest(img, 5, 5, 40, 40) < 200, what + ": the corner is not darkened by the dim");
	}

	/** The recording saved as a GIF from the preview: its middle frame. */
	private BufferedImage gif() throws Exception {
		click(waitFor(is(EditButton.class, "edit2.preview")));
		TestSession.waitForBody(Edit2PreviewBody.class, null, "Preview did not open the preview");
		List<BufferedImage> frames = TestSession.saveGif(new File(session.home(), "videos"));
		return frames.get(frames.size() / 2);
	}

	/** A click on the editor bar's item, then a drag over the frame by dx, dy pixels of the recording. */
	private static void place(PlayImageContainer frame, String item, int dx, int dy) throws Exception {
		Thread.sleep(300);
		click(waitFor(is(ItemService.ItemComponent.class, item)));
		int x = frame.getWidth() / 2, y = frame.getHeight() / 2;
		float scale = frame.getScale();
		EventQueue.invokeAndWait(() -> {
			frame.dispatchEvent(new MouseEvent(frame, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			for (int i = 1; i <= 4; i++)
				frame.dispatchEvent(new MouseEvent(frame, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK,
						x + Math.round(dx * scale * i / 4), y + Math.round(dy * scale * i / 4), 0, false));
			frame.dispatchEvent(new MouseEvent(frame, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
					x + Math.round(dx * scale), y + Math.round(dy * scale), 1, false, MouseEvent.BUTTON1));
		});
	}

	/** The frame that the edit screen's video plays at time. */
	private static BufferedImage playedAt(Edit2Body body, long time) {
		FrameSource2 frames = (FrameSource2) body.editSession.getVideoProvider().valueAt(time);
		TimedValue played = frames.nextFrame();
		frames.close();
		return (BufferedImage) played.getValue();
	}

	/** The blur, the dim and the arrow in img (tolerance for a GIF's palette). */
	private static void assertShows(BufferedImage img, int tolerance, String what) {
		assertAll(what,
				() -> assertTrue(steps(img, 55, 55, 75, 75) < 30 + tolerance, "the stripes under the blur are not smoothed"),
				() -> assertTrue(steps(img, 60, 100, 120, 170) > 150 - tolerance, "the dim's window is darkened or smoothed too"),
				() -> assertTrue(brightest(img, 260, 100, 310, 190) < 200, "outside the dim's window the frame is not darkened"),
				() -> assertTrue(steps(img, 260, 100, 310, 190) > 20, "outside the dim's window the stripes are gone"),
				() -> assertTrue(redPixels(img) > 30, "no arrow is drawn"));
	}

	/** How many pixels of img are red (the text's callout, the arrow). */
	private static int redPixels(BufferedImage img) {
		return pixels(img, c -> c.getRed() > 170 && c.getGreen() < 90 && c.getBlue() < 90);
	}

	/** How many pixels of img are blue (an outline's fill). */
	private static int bluePixels(BufferedImage img) {
		return pixels(img, c -> c.getBlue() > 170 && c.getRed() < 90 && c.getGreen() < 90);
	}

	/** How many pixels of img are grey, darker than the white frame (a shadow). */
	private static int shadowPixels(BufferedImage img) {
		return pixels(img, c -> {
			int max = Math.max(c.getRed(), Math.max(c.getGreen(), c.getBlue())), min = Math.min(c.getRed(), Math.min(c.getGreen(), c.getBlue()));
			return max - min < 24 && max < 230;
		});
	}

	/** How many pixels of img are of the colour kind. */
	private static int pixels(BufferedImage img, Predicate<Color> kind) {
		int n = 0;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				if (kind.test(new Color(img.getRGB(x, y))))
					n++;
		return n;
	}

	/** What the edit screen's overlay view shows. */
	private static BufferedImage viewOf(Edit2Body body) {
		try {
			return paint(body.overlayContainer);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The mean difference of brightness between neighbouring columns in the area. */
	private static int steps(BufferedImage img, int x1, int y1, int x2, int y2) {
		long sum = 0, n = 0;
		for (int y = y1; y < y2; y++)
			for (int x = x1; x < x2; x++, n++)
				sum += Math.abs(lum(img.getRGB(x, y)) - lum(img.getRGB(x + 1, y)));
		return (int) (sum / n);
	}

	private static int brightest(BufferedImage img, int x1, int y1, int x2, int y2) {
		int max = 0;
		for (int y = y1; y < y2; y++)
			for (int x = x1; x < x2; x++)
				max = Math.max(max, lum(img.getRGB(x, y)));
		return max;
	}

	private static int lum(int rgb) {
		return ((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) / 3;
	}

	@Test
	void arrowsOverALaterAndAnEarlierSpanShowInTheirSpansOnly() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(320, 200, Color.WHITE), TestSession.image(320, 200, Color.WHITE));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);

		// From 1 s: Select to end, an arrow dragged down to the right; Select to start, one dragged up to the left.
		for (String select : new String[] { "edit2.select.toend", "edit2.select.tostart" }) {
			Edit2Body at = body;
			int d = select.endsWith("end") ? 1 : -1;
			EventQueue.invokeAndWait(() -> at.seekTo(1000, false));
			click(waitFor(is(EditButton.class, select)));
			// Select to start leaves the playhead at the span's end: back into it, where a drag draws the arrow.
			if (d < 0)
				EventQueue.invokeAndWait(() -> at.seekTo(500, false));
			click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
			click(waitFor(button("Arrow", "edit2.tool.addoverlay.entry")));
			drag(at, d);
			body = ok(body);
		}

		// Each arrow only in its own second: in the played frames and in the GIF's first and last.
		Edit2Body done = body;
		BufferedImage[] played = new BufferedImage[2];
		waitUntil(() -> redPixels(played[0] = playedAt(done, 500)) > 30 && redPixels(played[1] = playedAt(done, 1500)) > 30, 10000);
		click(waitFor(is(EditButton.class, "edit2.preview")));
		TestSession.waitForBody(Edit2PreviewBody.class, null, "Preview did not open the preview");
		List<BufferedImage> gif = TestSession.saveGif(new File(session.home(), "videos"));
		assertArrowIn(played[0], true, "the frame played at 0.5 s");
		assertArrowIn(played[1], false, "the frame played at 1.5 s");
		assertArrowIn(gif.get(0), true, "the GIF's first frame");
		assertArrowIn(gif.get(gif.size() - 1), false, "the GIF's last frame");
		// Their default Fuzzy shadow: grey beside the line.
		for (BufferedImage img : List.of(played[0], gif.get(0)))
			assertTrue(shadowPixels(img) > 30, "the arrow's Fuzzy shadow is not drawn: " + shadowPixels(img));
	}

	@Test
	void arrowsFadeInAndPopOutInThePlayedFramesAndOkIsOffWithNoToolOpen() throws Exception {
		BufferedImage white = TestSession.image(320, 200, Color.WHITE);
		LocationObject rec = session.newRecording(white, white, white);
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		// OK with no tool open: off, and clicked it does nothing.
		click(waitFor(is(EditButton.class, "edit2.tool.ok")));
		assertFalse(find(is(EditButton.class, "edit2.tool.ok")).isEnabled(), "OK is on with no tool open");
		assertEquals(List.of(), session.failedEvents(), "OK with no tool open failed on the event thread");

		// An arrow over the span from 1 s to 2 s, drawn; its In row's Fade and its Out row's Pop picked.
		EventQueue.invokeAndWait(() -> { body.selectRange(1000, 1000); body.seekTo(1500, false); });
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Arrow", "edit2.tool.addoverlay.entry")));
		drag(body, 1);
		for (String[] row : new String[][] { { "in", "In", "Fade" }, { "out", "Out", "Pop" } }) {
			click(waitFor(is(EditButton.class, "edit2.overlayeditfloat.transitions." + row[0])));
			click(waitFor(button(row[1], "edit2.editvaluecontrol")));
			click(waitFor(button(row[2], "edit2.enumeditvaluehandler")));
			click(waitFor(is(EditButton.class, "edit2.overlayeditfloat.editstyle.done")));
		}
		Edit2Body done = ok(body);

		// Half through its In (0.5 s) the arrow is pale, in its span (1.5 s) full red, half through its Out (2.5 s) smaller.
		BufferedImage[] played = new BufferedImage[3];
		waitUntil(() -> redPixels(played[1] = playedAt(done, 1500)) > 30, 10000);
		played[0] = playedAt(done, 500);
		played[2] = playedAt(done, 2500);
		assertAll(() -> assertTrue(redPixels(played[0]) == 0 && palePixels(played[0]) > 30, "the arrow does not fade in: " + redPixels(played[0])),
				() -> assertTrue(redPixels(played[2]) > 0 && redPixels(played[2]) < redPixels(played[1]) * 3 / 4, "the arrow does not pop out: " + redPixels(played[2])));
	}

	@Test
	void videosRemoveColorKeysOutItsGreenInTheViewAtOnceAndInThePlayedFrames() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(320, 200, Color.WHITE), TestSession.image(320, 200, Color.WHITE));
		session.start(EditorMain.class.getName(), "showManager=true", "som.*.app.editor.image.options.enabled=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		// A green clip with a blue and a teal box, added as a video over all of it.
		session.standIn();
		File clip = new File(session.home(), "clip.mp4");
		TestSession.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=lime:s=64x48:r=10:d=2,drawbox=x=8:y=12:w=20:h=24:c=blue:t=fill,drawbox=x=36:y=12:w=20:h=24:c=0x00c0c0:t=fill",
				"-f", "lavfi", "-i", "sine=d=2", "-c:v", "libx264", "-pix_fmt", "yuv420p", clip.getPath());
		click(waitFor(is(EditButton.class, "edit2.select.all")));
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Video", "edit2.tool.addoverlay.entry")));
		clickLater(waitFor(button("Files", "edit2.choosesource")));
		choose(clip);

		// Remove color opens its controls; turned on, the view is keyed at once; the eyedropper on, the clip shows unkeyed.
		click(waitFor(is(EditButton.class, "edit2.overlayeditfloat.removeColor")));
		click(waitFor(is(EditButton.class, "edit2.overlayremovecolorcontrols.enable")));
		BufferedImage[] view = new BufferedImage[1];
		assertTrue(waitUntil(() -> greenPixels(view[0] = viewOf(body)) == 0, 3000), "the key turned on does not show in the view at once: " + greenPixels(view[0]));
		click(waitFor(is(EditButton.class, "edit2.overlayremovecolorcontrols.eyedropper")));
		assertTrue(waitUntil(() -> greenPixels(view[0] = viewOf(body)) > 100, 3000), "the clip does not show unkeyed while picking: " + greenPixels(view[0]));
		// The eyedropper picks the clip's green: keyed again at once; the tolerance at none and at most, the teal box shows, then goes.
		Rectangle clipAt = body.overlayContainer.getOverlayShape(body.selectedOverlay).getBounds();
		click(body.overlayContainer, clipAt.x + 3, clipAt.y + 3);
		assertTrue(waitUntil(() -> greenPixels(view[0] = viewOf(body)) == 0, 3000), "the picked green does not go from the view at once: " + greenPixels(view[0]));
		SliderScrollBar tolerance = (SliderScrollBar) waitFor(is(SliderScrollBar.class, "edit2.overlayremovecolorcontrols.toleranceSlider"));
		for (int value : new int[] { 0, 100 }) {
			EventQueue.invokeAndWait(() -> tolerance.setValue(value));
			assertTrue(waitUntil(() -> (tealPixels(view[0] = viewOf(body)) > 30) == (value == 0), 3000), "the tolerance " + value + " does not show in the view at once: " + tealPixels(view[0]));
		}
		assertEquals(List.of(), session.failedEvents(), "Remove color failed on the event thread");

		// OK: the played frame shows the white recording through the clip's green and teal, its blue box kept.
		click(waitFor(is(EditButton.class, "edit2.overlayeditfloat.editstyle.done")));
		Edit2Body done = ok(body);
		BufferedImage[] played = new BufferedImage[1];
		waitUntil(() -> bluePixels(played[0] = playedAt(done, 1000)) > 30, 10000);
		assertTrue(bluePixels(played[0]) > 30 && greenPixels(played[0]) + tealPixels(played[0]) == 0, "the played frame does not show the clip keyed: " + bluePixels(played[0]) + " blue, " + greenPixels(played[0]) + " green");
	}

	@Test
	void picturesRemoveColorKeysOutItsBackgroundInTheViewAtOnceAndInThePlayedFrames() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(320, 200, Color.WHITE), TestSession.image(320, 200, Color.WHITE));
		session.start(EditorMain.class.getName(), "showManager=true", "som.*.app.editor.image.options.enabled=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		// A picture file (green, a blue square in it) added as an image over all of it.
		File picture = TestSession.picture(new File(session.home(), "picture.png"));
		click(waitFor(is(EditButton.class, "edit2.select.all")));
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Image", "edit2.tool.addoverlay.entry")));
		clickLater(waitFor(button("Files", "edit2.choosesource")));
		choose(picture);

		// Remove color turned on: the green background goes from the view at once, the blue square stays; so in the played frame.
		click(waitFor(is(EditButton.class, "edit2.overlayeditfloat.removeColor")));
		click(waitFor(is(EditButton.class, "edit2.overlayremovecolorcontrols.enable")));
		BufferedImage[] view = new BufferedImage[1];
		assertTrue(waitUntil(() -> greenPixels(view[0] = viewOf(body)) == 0 && bluePixels(view[0]) > 30, 3000), "the key turned on does not show in the view at once: " + greenPixels(view[0]) + " green");
		click(waitFor(is(EditButton.class, "edit2.overlayeditfloat.editstyle.done")));
		Edit2Body done = ok(body);
		BufferedImage[] played = new BufferedImage[1];
		waitUntil(() -> bluePixels(played[0] = playedAt(done, 1000)) > 300, 10000);
		assertTrue(bluePixels(played[0]) > 300 && greenPixels(played[0]) == 0, "the played frame does not show the picture keyed: " + bluePixels(played[0]) + " blue, " + greenPixels(played[0]) + " green");
		// The picture is listed in the image's recent list; the chooser closed without a pick cancels the tool.
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Image", "edit2.tool.addoverlay.entry")));
		assertNotNull(waitFor(TestSession.recent(picture.getName())), "the chosen picture is not in the chooser's recent list");
		// Clear shows the chooser again, its recent list empty.
		click(waitFor(is(EditButton.class, "edit2.choosesource.recent.header.clear")));
		assertTrue(waitUntil(() -> find(TestSession.recent(picture.getName())) == null && find(button("Files", "edit2.choosesource")) != null, 5000),
				"the chooser shown again after Clear still lists the picture");
		click(waitFor(is(EditButton.class, "alertpanel.close")));
		assertTrue(waitUntil(() -> done.currentTool == null, 5000), "the chooser closed without a pick left the image tool open");
	}

	@Test
	void hideScreenOverALaterSpanHidesTheScreenInThePlayedFramesThereOnly() throws Exception {
		BufferedImage white = TestSession.image(320, 200, Color.WHITE);
		LocationObject rec = session.newRecording(white, white, white);
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		// Hide screen over 1 s to 2 s: the screen overlay's value changes at 1 s and back at 2 s; the black background shows there.
		EventQueue.invokeAndWait(() -> { body.selectRange(1000, 1000); body.seekTo(1500, false); });
		click(waitFor(is(EditButton.class, "hide-screen")));
		Edit2Body done = ok(body);
		assertTrue(waitUntil(() -> (playedAt(done, 1500).getRGB(100, 100) & 0xffffff) == 0, 10000), "the screen shows in the hidden span");
		assertEquals(0xffffff, playedAt(done, 500).getRGB(100, 100) & 0xffffff, "the screen is hidden before the span");
	}

	@Test
	void arrowsEditPointAddedLaterShowsItsControlsAndTakesTheEndMovedThereOnly() throws Exception {
		BufferedImage white = TestSession.image(320, 200, Color.WHITE);
		LocationObject rec = session.newRecording(white, white, white);
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		// An arrow over all of it, drawn at 0.5 s down to the right; at 2.5 s "+ point" adds an edit point: its controls show.
		EventQueue.invokeAndWait(() -> { body.selectRange(0, 3000); body.seekTo(500, false); });
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Arrow", "edit2.tool.addoverlay.entry")));
		drag(body, 1);
		EventQueue.invokeAndWait(() -> body.seekTo(2500, false));
		click(waitFor(is(EditButton.class, "edit2.overlayaddeditpoint")));
		Component header = waitFor(is(EditButton.class, "edit2.overlayeditpointcontrols.header"));
		assertNotNull(header, "the edit point's controls do not show");
		JTextPane length = (JTextPane) List.of(header.getParent().getComponents()).stream().filter(c -> c instanceof JTextPane).findFirst().get();
		assertEquals("Point 1.00 sec", ((EditButton) header).getPaneText().trim().replace('\u00a0', ' ') + length.getDocument().getText(0, length.getDocument().getLength()).replace('\u00a0', ' ').trim());

		// Its first end (in the middle) dragged up to the left there: the arrow reaches left from the point on, not at 0.5 s.
		drag(body, -1);
		assertTrue(waitUntil(() -> { BufferedImage v = viewOf(body); return redPixels(v.getSubimage(0, 0, v.getWidth() / 2, v.getHeight())) > 30; }, 5000), "the drag did not move the arrow's end");
		click(waitFor(is(EditButton.class, "edit2.overlayeditpointcontrols.done")));
		Edit2Body done = ok(body);
		BufferedImage[] played = new BufferedImage[1];
		waitUntil(() -> redPixels((played[0] = playedAt(done, 2900)).getSubimage(0, 0, 140, 200)) > 30, 10000);
		assertTrue(redPixels(played[0].getSubimage(0, 0, 140, 200)) > 30, "the arrow's end moved at the edit point is not there");
		assertArrowIn(playedAt(done, 500), false, "the frame played at 0.5 s, before the edit point");
	}

	/** An arrow dragged exactly level draws in the view and in the played frame. */
	@Test
	void levelArrowDrawsInTheViewAndThePlayedFrame() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(320, 200, Color.WHITE), TestSession.image(320, 200, Color.WHITE));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		click(waitFor(is(EditButton.class, "edit2.select.all")));
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Arrow", "edit2.tool.addoverlay.entry")));
		drag(body, 120, 0);
		assertTrue(waitUntil(() -> redPixels(viewOf(body)) > 30, 5000), "the level arrow is not drawn in the view");
		Edit2Body done = ok(body);
		assertTrue(waitUntil(() -> redPixels(playedAt(done, 1000)) > 30, 10000), "the level arrow is not drawn in the played frame");
	}

	/** How many pixels of img are green (a clip's key colour). */
	private static int greenPixels(BufferedImage img) {
		return pixels(img, c -> c.getGreen() > 170 && c.getRed() < 90 && c.getBlue() < 90);
	}

	/** How many pixels of img are teal. */
	private static int tealPixels(BufferedImage img) {
		return pixels(img, c -> c.getGreen() > 150 && c.getBlue() > 150 && c.getRed() < 90);
	}

	/** How many pixels of img are pale red (a red arrow half faded over white). */
	private static int palePixels(BufferedImage img) {
		return pixels(img, c -> c.getRed() > 200 && c.getGreen() > 90 && c.getGreen() < 200 && Math.abs(c.getGreen() - c.getBlue()) < 30);
	}

	/** The new arrow dragged from the middle of the overlay view, down to the right (d 1) or up to the left (d -1). */
	private static void drag(Edit2Body body, int d) throws Exception {
		drag(body, d * 120, d * 64);
	}

	/** The new arrow dragged from the middle of the overlay view by dx, dy pixels. */
	private static void drag(Edit2Body body, int dx, int dy) throws Exception {
		assertTrue(waitUntil(() -> body.activeTool != null && body.overlayContainer.isShowing(), 10000), "the arrow was not added");
		Thread.sleep(500);
		Point o = body.overlayContainer.getLocationOnScreen();
		pointerDrag(new Point(o.x + body.overlayContainer.getWidth() / 2, o.y + body.overlayContainer.getHeight() / 2), dx, dy);
	}

	/** The arrow drawn in img's left part (left) or its right part, the other part without one. */
	private static void assertArrowIn(BufferedImage img, boolean left, String what) {
		int w = img.getWidth(), h = img.getHeight();
		int inLeft = redPixels(img.getSubimage(0, 0, w * 9 / 20, h)), inRight = redPixels(img.getSubimage(w * 11 / 20, 0, w * 9 / 20, h));
		assertAll(what,
				() -> assertTrue((left ? inLeft : inRight) > 30, "no arrow is drawn in its span"),
				() -> assertEquals(0, left ? inRight : inLeft, "an arrow is drawn out of its span"));
	}
}
