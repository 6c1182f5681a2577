package com.lorromex.editor;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.JPlayImageContainer;
import com.lorromex.PreviewPlayImageContainer;
import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.display.ItemService;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.ToolItem;
import com.lorromex.edit.EditControls;
import com.lorromex.edit.display.OverlayPlayImageContainer;
import com.lorromex.editor.body.Edit2Body;
import com.lorromex.editor.body.Edit2CaptionsBody;
import com.lorromex.editor.body.Edit2PreviewBody;
import com.lorromex.modify.ModCaptions;
import com.lorromex.modify.ModCaptionSection;
import com.lorromex.modify.ModSelections;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.Recording;

/**
 * Captions, from the start: a recording opened from the library goes to the edit screen (an arrow
 * there cancelled before it is drawn), gets a new empty captions track whose caption is typed in the
 * captions screen, and Done keeps it with the recording (Play there plays to the end, a click on its
 * timeline seeks; nothing fails on the event thread); the preview then draws the caption over the
 * played frame. Captions made by speech to text are listed in the preview's Video File form, and the ones
 * chosen there go with the export; the edit screen's Captions menu lists them by name, and its Add
 * new captions makes a second track by speech to text, listed beside them. The captions screen and
 * the edit view (also with an overlay tool open) show the chosen track's caption at the playhead;
 * chosen again in the menu, none. The menu marks the chosen track; the captions screen's Cancel on
 * new captions asks, and confirmed leaves without them. A language picked in the add-new form's menu
 * shows there and is the one speech to text asks in. More recorded inside a caption splits it, and
 * the caption's time around the take stays at the next edit.
 */
class AddCaptionsTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void captionTypedInTheCaptionsScreenIsSavedAndDrawnInPlayback() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.RED));
		session.start(EditorMain.class.getName(), "showManager=true");

		// Library -> preview -> edit screen; an arrow there cancelled before it is drawn.
		TestSession.openEditScreen(rec);
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Arrow", "edit2.tool.addoverlay.entry")));
		assertNotNull(waitFor(withText("Select where the arrow shows")), "the arrow's tool does not show");
		assertNotNull(find(withText("Drag to draw the arrow")), "the arrow shows no hint");
		click(waitFor(is(EditButton.class, "edit2.tool.cancel")));

		// Captions -> start with empty captions -> Start.
		Component captions = waitFor(enabled(EditButton.class, "edit2.sidebar.captions"));
		assertNotNull(captions, "the edit screen shows no Captions button");
		click(captions);
		String emptyTitle = Editor.getDisplayProperties().getText("edit2.captions.menu.addnew.startwith.empty", "title");
		Component empty = waitFor(is(EditButton.class, "edit2.captions.menu.addnew.startwith")
				.and(c -> emptyTitle.equals(((EditButton) c).getReplacements().get("NAME"))));
		assertNotNull(empty, "the captions menu offers no empty captions");
		click(empty);
		click(waitFor(enabled(EditButton.class, "edit2.captions.menu.addnew.start")));
		TestSession.waitForBody(Edit2CaptionsBody.class, null, "the captions screen did not open");

		// The caption is typed into the first (only) section, then Done.
		JTextArea text = (JTextArea) waitFor(enabled(JTextArea.class, null));
		assertNotNull(text, "the captions screen shows no caption to type in");
		type(text, "Hello captions");

		// Play plays the captions screen to the end of the recording and leaves play there.
		click(waitFor(is(ItemService.ItemComponent.class, "item.play")));
		ToolItem play = EditControls.getInstance().findItem("item.play");
		assertTrue(waitUntil(() -> TestSession.position() >= 1900 && play.getDisplay().getState() != ScreencastFrameDisplay.State.play, 5000),
				"the captions screen's Play did not play to the end: at " + TestSession.position() + ", " + play.getDisplay().getState());
		TestSession.playheadTo(1000);
		click(waitFor(enabled(EditButton.class, "edit2.sidebar.done")));
		TestSession.waitForBody(Edit2Body.class, null, "Done did not go back to the edit screen");

		// Saved with the recording.
		List saved = TestSession.onEdt(() -> ModSelections.openReadOnly(rec.getTmpDir(), rec.getId())).getCaptions();
		assertEquals(1, saved.size(), "the captions were not saved with the recording");
		assertEquals("Hello captions", ((ModCaptions) saved.get(0)).getSection(0).getText());
		assertEquals(List.of(), session.failedEvents(), "the captions screen failed on the event thread");

		// Drawn over the played frame in the preview.
		Editor.openRecordingInState(EditorDisplayProperties.State.preview, rec);
		TestSession.waitForBody(Edit2PreviewBody.class, null, "the preview did not open");
		Component screen = waitFor(enabled(PreviewPlayImageContainer.class, null));
		assertNotNull(screen, "the preview shows no picture area");
		boolean shown = false;
		for (int i = 0; i < 10 && !shown; i++)
			shown = captionShown(screen);
		assertTrue(shown, "the caption is not drawn over the frame");
	}

	@Test
	void speechToTextCaptionsChosenInVideoFileGoWithTheExport() throws Exception {
		session.standIn();
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.RED));
		TestSession.micAudio(rec, 600, 1000);
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.openEditScreen(rec);

		// Captions made by speech to text, kept with Done; the preview -> Video File: its Captions row lists the captions.
		String name = TestSession.speechToTextCaptions(rec);
		clickLater(waitFor(button("Video File", null)));
		waitUntil(() -> find(button(null, "edit2preview.pro.form.loading")) == null, 10000);
		File folder = new File(session.home(), "videos");
		TestSession.chooseExportFolder(folder);
		// They start chosen (the preview shows them): a click in the row's list takes them off, another chooses them again.
		assertNotNull(waitFor(button("Captions: " + name, null)), "the Captions row does not show the preview's captions");
		for (boolean chosen : new boolean[] { false, true }) {
			clickLater(waitFor(button("Captions:", null)));
			Component option = waitFor(button(name, "edit2.sidebar.publishing.captions.option"));
			assertNotNull(option, "the Captions row does not list the captions");
			clickLater(option);
			assertTrue(waitUntil(() -> (find(button("Captions: " + name, null)) != null) == chosen, 5000), "a click in the Captions row's list did not choose " + chosen);
		}
		ExportVideoTest.saveExport("MP4 export", 30000);
		File mp4 = folder.listFiles((d, n) -> n.endsWith(".mp4"))[0];
		String probe = TestSession.run("ffprobe", "-v", "error", "-show_entries", "stream=width,height", "-of", "csv=p=0", mp4.getPath());
		// The chosen captions are drawn in a band of 82 pixels under the picture.
		assertEquals("64,122", probe.trim(), "the captions did not go with the export");

		// Back in the edit screen, its Captions menu lists the captions by name; its Add new captions shows
		// the form (Name, Start), whose speech to text makes a second track, listed beside the first.
		Object exported = Editor.getBody();
		Editor.openRecordingInState(EditorDisplayProperties.State.preview, rec);
		// The preview opened again, so its Edit is the one clicked, not the one of the export's preview.
		TestSession.waitForBody(Edit2PreviewBody.class, exported, "the preview did not open again");
		TestSession.editScreen();
		click(waitFor(enabled(EditButton.class, "edit2.sidebar.captions")));
		assertNotNull(waitFor(button(name, "edit2.captions.menu.track")), "the Captions menu does not list the captions by name");
		click(waitFor(button("Add new captions", "edit2.captions.menu.footer")));
		JTextField nameField = (JTextField) waitFor(is(JTextField.class, null).and(withText(name)));
		assertNotNull(nameField, "Add new captions shows no Name");
		EventQueue.invokeAndWait(() -> nameField.setText("Second"));
		click(waitFor(button("Speech to text", "edit2.captions.menu.addnew.startwith")));
		Component start = waitFor(enabled(EditButton.class, "edit2.captions.menu.addnew.start"));
		assertNotNull(start, "Add new captions shows no Start");
		click(start);
		// After each click on the captions screen's timeline its view shows the caption of the clicked place, or none.
		TestSession.waitForBody(Edit2CaptionsBody.class, null, "the captions screen did not open");
		assertNotNull(waitFor(withText("Speech 1.")), "no caption made from the speech");
		followsThePlayhead(waitFor(is(PreviewPlayImageContainer.class, null)), "the captions screen");
		TestSession.captionsDone(rec);
		// The edit view shows the captions its Done left chosen, as the playhead moves.
		TestSession.editScreen();
		Component view = waitFor(is(PreviewPlayImageContainer.class, null));
		assertNotNull(view, "the edit view draws no captions");
		followsThePlayhead(view, "the edit view");
		click(waitFor(enabled(EditButton.class, "edit2.sidebar.captions")));
		assertNotNull(waitFor(button("Second", "edit2.captions.menu.track")), "the Captions menu does not list the second captions");
		assertNotNull(find(button(name, "edit2.captions.menu.track")), "the Captions menu no longer lists the first captions");
		// Chosen again in its Captions menu, they show no more; the first chosen instead shows (kept for the preview), and in Play stops past its time.
		click(find(button("Second", "edit2.captions.menu.track")));
		assertFalse(captionShown(view), "the captions chosen again still show");
		click(find(button(name, "edit2.captions.menu.track")));
		assertTrue(captionShown(view), "the captions chosen instead do not show");
		assertEquals(((ModCaptions) TestSession.onEdt(() -> ModSelections.openReadOnly(rec.getTmpDir(), rec.getId())).getCaptions().get(0)).getId(), ((Recording) rec).generateId().getShowCaptionsInPreviewId(), "the choice is not kept");
		click(waitFor(is(ItemService.ItemComponent.class, "item.play")));
		waitUntil(() -> TestSession.position() >= 1200, 5000);
		assertFalse(captionShown(view), "the caption still shows past its time in Play");
		// With a tool open after Play (Add overlay > Arrow), its overlay view in the edit view's place shows them too.
		waitUntil(() -> EditControls.getInstance().findItem("item.play").getDisplay().getState() != ScreencastFrameDisplay.State.play, 5000);
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Arrow", "edit2.tool.addoverlay.entry")));
		Component overlayView = waitFor(is(OverlayPlayImageContainer.class, null));
		TestSession.playheadTo(800);
		assertTrue(captionShown(overlayView), "the overlay view does not show the chosen captions");
		assertEquals(List.of(), session.failedEvents(), "the event thread failed");
	}

	@Test
	void theMenuMarksTheChosenCaptionsAndCancelOnNewCaptionsAsks() throws Exception {
		session.standIn();
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.RED));
		TestSession.micAudio(rec, 600, 1000);
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.openEditScreen(rec);
		String name = TestSession.speechToTextCaptions(rec);
		TestSession.editScreen();
		// The Captions menu marks the captions Done left chosen.
		click(waitFor(enabled(EditButton.class, "edit2.sidebar.captions")));
		assertNotNull(waitFor(button("[x] " + name, "edit2.captions.menu.track")), "the Captions menu does not mark the chosen captions");
		// New empty captions; the captions screen's Cancel asks, and confirmed leaves without them.
		click(waitFor(button("Add new captions", "edit2.captions.menu.footer")));
		click(waitFor(button("Empty captions", "edit2.captions.menu.addnew.startwith")));
		click(waitFor(enabled(EditButton.class, "edit2.captions.menu.addnew.start")));
		Edit2CaptionsBody screen = TestSession.waitForBody(Edit2CaptionsBody.class, null, "the captions screen did not open");
		click(waitFor(enabled(EditButton.class, "edit2.sidebar.cancelnodelete")));
		assertNotNull(waitFor(button("Leave without these captions?", "tooltip.prompt.message")), "Cancel on new captions asks nothing");
		click(waitFor(button("Leave", "tooltip.prompt.button")));
		assertTrue(waitUntil(() -> Editor.getBody() != screen, 10000), "the confirmed Cancel did not leave the captions screen");
		assertEquals(1, TestSession.onEdt(() -> ModSelections.openReadOnly(rec.getTmpDir(), rec.getId())).getCaptions().size(), "the cancelled captions were kept");
		assertEquals(List.of(), session.failedEvents(), "the event thread failed");
	}

	@Test
	void aLanguagePickedInTheAddNewFormIsTheOneTheCaptionsAreMadeIn() throws Exception {
		session.standIn();
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.RED));
		TestSession.micAudio(rec, 600, 1000);
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		StreamHandler logged = new StreamHandler(log, new SimpleFormatter());
		Logger.getLogger("com.lorromex").addHandler(logged);
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.openEditScreen(rec);
		// The form's language item (EN-US) opens its menu; a language picked in a group's submenu shows in the item.
		click(waitFor(enabled(EditButton.class, "edit2.sidebar.captions")));
		click(waitFor(button("EN-US", "edit2.captions.menu.language.menu")));
		click(waitFor(button("German ...", "edit2.captions.menu.language.menu.entry")));
		click(waitFor(button("German (Austria)", "captionslanguagesub.entry")));
		assertNotNull(waitFor(button("DE-AT", "edit2.captions.menu.language.menu")), "the picked language does not show in the item");
		// Speech to text asks the stand-in in that language.
		click(waitFor(button("Speech to text", "edit2.captions.menu.addnew.startwith")));
		click(waitFor(enabled(EditButton.class, "edit2.captions.menu.addnew.start")));
		TestSession.captionsDone(rec);
		// The language stays saved with the editor's settings: put back for the other tests.
		Editor.getPrefs().remove("CaptionsMenuUseLang");
		Editor.getPrefs().save();
		logged.flush();
		Logger.getLogger("com.lorromex").removeHandler(logged);
		assertTrue(log.toString().contains("\"languageCode\":\"de-at\""), "the stand-in was not asked in the picked language");
		assertEquals(List.of(), session.failedEvents(), "the event thread failed");
	}

	@Test
	void theCaptionTimeAroundMoreRecordedInsideACaptionStaysAtTheNextEdit() throws Exception {
		BufferedImage red = TestSession.image(64, 40, Color.RED);
		LocationObject rec = session.newRecording(red, red, red, red);
		ModSelections sels = ModSelections.getOrCreate(rec.getTmpDir(), rec.getId());
		ModCaptions captions = new ModCaptions("Captions", "en-us", new ModCaptionSection("Hello", 0, 4000, sels.selectionCount()));
		captions.setSelections(sels);
		// Two seconds recorded more at 1 s, inside the caption: it splits around the take.
		sels.addSelection(new ModSelections.Selection(1000, 0, ModSelections.Type.recmore, 0, 2000));
		sels.addUndoPoint(new ModSelections.UndoPoint("recmore"));
		assertEquals(6000, captionedMS(captions, sels), "the split does not cover the caption and the take");
		sels.addUndoPoint(new ModSelections.UndoPoint("next"));
		assertEquals(6000, captionedMS(captions, sels), "the caption time around the take was lost at the next edit");
	}

	/** The length of all the sections of captions. */
	private static long captionedMS(ModCaptions captions, ModSelections sels) {
		long ms = 0;
		for (int i = 0; i < captions.getSectionCount(); i++)
			ms += captions.getSection(i).getTimeRange(sels).getEnd();
		return ms;
	}

	/** The playhead moved by clicks on the timeline, view shows the speech's caption at 800 ms and none at 1600. */
	private static void followsThePlayhead(Component view, String where) throws Exception {
		for (long at : new long[] { 1600, 800, 1600, 800 }) {
			TestSession.playheadTo(at);
			assertEquals(at == 800, captionShown(view), where + " after a click at " + at);
		}
	}

	/** Whether view shows a caption on the screen: its white letters in the middle of the picture. */
	private static boolean captionShown(Component view) throws Exception {
		Thread.sleep(500);
		Rectangle b = ((JPlayImageContainer) view).getScreenBounds();
		BufferedImage shot = new Robot().createScreenCapture(new Rectangle(b.x + b.width / 4, b.y, b.width / 2, b.height));
		int white = 0;
		for (int y = 0; y < shot.getHeight(); y++)
			for (int x = 0; x < shot.getWidth(); x++)
				if ((shot.getRGB(x, y) & 0xffffff) == 0xffffff)
					white++;
		return white >= 20;
	}
}
