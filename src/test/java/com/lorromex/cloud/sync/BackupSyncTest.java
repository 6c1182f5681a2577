package com.lorromex.cloud.sync;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.JPlayImageContainer;
import com.lorromex.TimedImage;
import com.lorromex.cloud.CloudIdStore;
import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.display.ItemService;
import com.lorromex.edit.overlay.editors.text.RichTextEditorPane;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorMain;
import com.lorromex.editor.body.Edit2Body;
import com.lorromex.editor.body.Edit2PreviewBody;
import com.lorromex.editor.body.RecordingsBody;
import com.lorromex.userdata.CloudRecording;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.ObjectButtonMapper;
import com.lorromex.userdata.Recording;

/**
 * Cloud backup from EditorMain's start with backup on, against the stand-in's store: the
 * preview's Backup menu adds a recording with mic sound (a cut and a typed text made first), which
 * comes to be in sync; deleted from the library, it is listed there from the backup, and a click on
 * it fetches it back as a recording of its own, which opens in the preview with its edits, plays and
 * exports with its sound and colours; an edit of that copy is uploaded when the edit screen is left,
 * and the copy fetched again opens with it and is listed at its length.
 */
class BackupSyncTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void aRecordingBackedUpFromThePreviewIsListedAndFetchedBack() throws Exception {
		session.standIn();
		// Six seconds (two parts of the backup's 5 s): red, blue, green, two seconds each; mic sound from 2 s on.
		BufferedImage red = TestSession.image(320, 200, Color.RED), blue = TestSession.image(320, 200, Color.BLUE), green = TestSession.image(320, 200, Color.GREEN);
		LocationObject rec = session.newRecording(red, red, blue, blue, green, green);
		TestSession.micAudio(rec, 2000, 6000);
		// The library lists the backup's recordings beside local ones only.
		session.newRecording(TestSession.image(64, 40, Color.GREEN), TestSession.image(64, 40, Color.BLUE));
		List<TimedImage> before = TestSession.frames(rec);
		session.start(EditorMain.class.getName(), "showManager=true", "som.*.editor.backup.enabled=true");
		// Edited first: the red seconds cut, a text (its red callout in the middle) typed over the rest, undone and done again.
		Edit2Body body = TestSession.openEditScreen(rec);
		TestSession.playheadTo(2000);
		click(waitFor(is(EditButton.class, "edit2.select.tostart")));
		click(waitFor(is(EditButton.class, "cut")));
		click(waitFor(is(EditButton.class, "edit2.tool.ok")));
		Edit2Body cut = TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not open again");
		click(waitFor(is(EditButton.class, "edit2.select.all")));
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Text", "edit2.tool.addoverlay.entry")));
		waitUntil(() -> activeTool(cut) != null, 5000);
		JEditorPane text = (JEditorPane) waitFor(is(RichTextEditorPane.class, null));
		EventQueue.invokeAndWait(() -> {
			text.requestFocusInWindow();
			text.selectAll();
			text.replaceSelection("Hello");
		});
		click(waitFor(is(EditButton.class, "edit2.tool.ok")));
		Edit2Body texted = TestSession.waitForBody(Edit2Body.class, cut, "the edit screen did not open again");
		click(waitFor(is(EditButton.class, "edit2.undo")));
		Edit2Body undone = TestSession.waitForBody(Edit2Body.class, texted, "the edit screen did not open again on Undo");
		click(waitFor(is(EditButton.class, "edit2.redo")));
		TestSession.waitForBody(Edit2Body.class, undone, "the edit screen did not open again on Redo");
		click(waitFor(is(EditButton.class, "edit2.done")));
		TestSession.waitForBody(Edit2PreviewBody.class, null, "Done did not go back to the preview");
		click(waitFor(button("Backup", null)));
		click(waitFor(button("Add to backup", null)));
		assertTrue(waitUntil(() -> Editor.getSyncManager().getState((Recording) rec) == SyncManager.State.insync, 60000),
				"the backup ends " + Editor.getSyncManager().getState((Recording) rec));
		String cloudId = CloudIdStore.getCloudId(rec);
		// The backup's progress window, done.
		click(waitFor(button("Continue", null)));

		link("change-state:recordings");
		TestSession.waitForBody(RecordingsBody.class, null, "no way back to the library");
		JToggleButton select = (JToggleButton) waitFor(is(JToggleButton.class, null));
		if (!select.isSelected())
			EventQueue.invokeAndWait(select::doClick);
		click(waitFor(TestSession.libraryEntry(rec)));
		click(waitFor(button("Delete chosen", "editor.librarytop.delete")));
		Component listed = waitFor(is(EditButton.class, null).and(c -> ObjectButtonMapper.getLocationObject((EditButton) c) instanceof CloudRecording
				&& ObjectButtonMapper.getLocationObject((EditButton) c).getId().equals(cloudId)));
		assertNotNull(listed, "the library does not list the backed-up recording");

		click(listed);
		Recording[] restored = new Recording[1];
		assertTrue(waitUntil(() -> {
			for (Object lo : Editor.getCurrentLocationStore().getObjects())
				if (lo instanceof Recording && !(lo instanceof CloudRecording) && !lo.equals(rec) && cloudId.equals(CloudIdStore.getCloudId((Recording) lo))
						&& Editor.getSyncManager().getState((Recording) lo) == SyncManager.State.insync)
					restored[0] = (Recording) lo;
			return restored[0] != null;
		}, 60000), "the backed-up recording is not fetched back");
		// The backup keeps the video at its own frame rate: the same pictures over the same time.
		List<TimedImage> after = TestSession.frames(restored[0]);
		assertEquals(before.get(before.size() - 1).getTime(), after.get(after.size() - 1).getTime(), 200, "the length fetched back");
		for (TimedImage frame : after) {
			TimedImage same = before.get(0);
			for (TimedImage b : before)
				if (b.getTime() <= frame.getTime())
					same = b;
			int[] want = colour(same.getImage()), got = colour(frame.getImage());
			for (int c = 0; c < 3; c++)
				assertEquals(want[c], got[c], 40, "the picture at " + frame.getTime() + " ms");
		}

		// The fetched copy, shown in the entry's place, opens in the preview with its edits: it
		// plays from the blue seconds on, the text over them, and so does its GIF.
		click(listed);
		TestSession.waitForBody(Edit2PreviewBody.class, null, "the fetched copy did not open in the preview");
		Component picture = waitFor(is(JPlayImageContainer.class, null));
		assertTrue(waitUntil(() -> isEdited(picture), 5000), "the fetched copy's preview shows no cut or no text");
		click(waitFor(is(ItemService.ItemComponent.class, "item.play")));
		assertTrue(waitUntil(() -> TestSession.position() >= 3800, 10000), "the fetched copy does not play to its last frame: " + TestSession.position());
		// Its MP4 has the mic's tone.
		clickLater(waitFor(button("Video File", null)));
		File mp4 = new File(session.home(), "mp4");
		TestSession.chooseExportFolder(mp4);
		clickLater(waitFor(button(null, "edit2preview.pro.form.startpublish")));
		assertTrue(waitUntil(() -> mp4.list().length == 1 && volume(mp4.listFiles()[0]) > -40, 30000), "the fetched copy's MP4 has no sound");
		List<BufferedImage> gif = TestSession.saveGif(new File(session.home(), "videos"));
		for (BufferedImage frame : gif)
			assertTrue(isEdited(frame), "the GIF shows the cut part or no text");
		assertTrue(TestSession.isNear(gif.get(0).getRGB(4, 4), Color.BLUE.getRGB()) && TestSession.isNear(gif.get(gif.size() - 1).getRGB(4, 4), Color.GREEN.getRGB()),
				"the GIF is not blue, then green");

		// Its blue seconds cut, Done, the library: the edit is uploaded; the copy deleted and
		// fetched again opens with it (green only, the text over it) and is listed 2 s long.
		Recording copy = restored[0];
		String etag = new SyncState(copy, cloudId).getCurrentETag();
		link("change-state:recordings");
		TestSession.waitForBody(RecordingsBody.class, null, "no way back to the library");
		Edit2Body copyBody = TestSession.openEditScreen(copy);
		TestSession.playheadTo(2000);
		click(waitFor(is(EditButton.class, "edit2.select.tostart")));
		click(waitFor(is(EditButton.class, "cut")));
		click(waitFor(is(EditButton.class, "edit2.tool.ok")));
		TestSession.waitForBody(Edit2Body.class, copyBody, "the edit screen did not open again");
		click(waitFor(is(EditButton.class, "edit2.done")));
		TestSession.waitForBody(Edit2PreviewBody.class, null, "Done did not go back to the preview");
		link("change-state:recordings");
		TestSession.waitForBody(RecordingsBody.class, null, "no way back to the library");
		assertTrue(waitUntil(() -> !etag.equals(new SyncState(copy, cloudId).getCurrentETag()) && Editor.getSyncManager().getState(copy) == SyncManager.State.insync, 60000),
				"the edit is not uploaded: " + Editor.getSyncManager().getState(copy));
		Component entry = waitFor(TestSession.libraryEntry(copy));
		assertTrue(waitUntil(() -> !showsBlue(entry), 5000), "the library lists the copy as before its edit");
		select = (JToggleButton) waitFor(is(JToggleButton.class, null));
		if (!select.isSelected())
			EventQueue.invokeAndWait(select::doClick);
		click(entry);
		click(waitFor(button("Delete chosen", "editor.librarytop.delete")));
		Component relisted = waitFor(is(EditButton.class, null).and(c -> ObjectButtonMapper.getLocationObject((EditButton) c) instanceof CloudRecording
				&& ObjectButtonMapper.getLocationObject((EditButton) c).getId().equals(cloudId)));
		assertEquals(2000, ObjectButtonMapper.getLocationObject((EditButton) relisted).getDuration(), 200, "the length the library lists");
		assertFalse(showsBlue(relisted), "the library lists the backed-up copy as before its edit");
		click(relisted);
		assertTrue(waitUntil(() -> {
			for (Object lo : Editor.getCurrentLocationStore().getObjects())
				if (lo instanceof Recording && !(lo instanceof CloudRecording) && !lo.equals(rec) && !lo.equals(copy) && cloudId.equals(CloudIdStore.getCloudId((Recording) lo))
						&& Editor.getSyncManager().getState((Recording) lo) == SyncManager.State.insync)
					return true;
			return false;
		}, 60000), "the edited copy is not fetched again");
		click(relisted);
		TestSession.waitForBody(Edit2PreviewBody.class, null, "the copy fetched again did not open in the preview");
		Component shown = waitFor(is(JPlayImageContainer.class, null));
		assertTrue(waitUntil(() -> isEdited(shown) && !showsBlue(shown), 5000), "the copy fetched again opens without the cut");
	}

	/** The edit screen's open tool once it has opened (its OK is taken only then); null before. */
	private static Object activeTool(Edit2Body body) {
		try {
			Field tool = Edit2Body.class.getDeclaredField("activeTool");
			tool.setAccessible(true);
			return tool.get(body);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** What c shows, as isEdited(BufferedImage). */
	private static boolean isEdited(Component c) {
		try {
			return isEdited(paint(c));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether c shows any of the blue seconds. */
	private static boolean showsBlue(Component c) {
		try {
			BufferedImage img = paint(c);
			for (int y = 0; y < img.getHeight(); y++)
				for (int x = 0; x < img.getWidth(); x++)
					if (TestSession.isNear(img.getRGB(x, y), Color.BLUE.getRGB()))
						return true;
			return false;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether img shows the edited recording: the blue or green seconds (the red ones cut), the text's red callout over them. */
	private static boolean isEdited(BufferedImage img) {
		int red = 0, kept = 0;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++) {
				Color c = new Color(img.getRGB(x, y));
				if (c.getRed() > 170 && c.getGreen() < 90 && c.getBlue() < 90)
					red++;
				else if ((c.getBlue() > 170 || c.getGreen() > 170) && c.getRed() < 90)
					kept++;
			}
		return kept > red && red > img.getWidth() * img.getHeight() / 200;
	}

	/** The mean volume (dB) of the video's sound; -1000 while ffmpeg cannot read it. */
	private static double volume(File video) {
		try {
			Matcher mean = Pattern.compile("mean_volume: (-?[0-9.]+) dB").matcher(TestSession.run("ffmpeg", "-i", video.getPath(), "-map", "0:a", "-af", "volumedetect", "-f", "null", "-"));
			return mean.find() ? Double.parseDouble(mean.group(1)) : -1000;
		} catch (Exception | AssertionError e) {
			return -1000;
		}
	}

	/** Red, green and blue in the middle of a frame. */
	private static int[] colour(BufferedImage frame) {
		return frame.getRaster().getPixel(frame.getWidth() / 2, frame.getHeight() / 2, new int[4]);
	}
}
