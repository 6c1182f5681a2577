package com.lorromex.editor.body;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;
import com.lorromex.common.TestSession;
import com.lorromex.common.UndoableTextField;
import com.lorromex.display.EditButton;
import com.lorromex.editor.EditorMain;
import com.lorromex.userdata.LocationObject;

/**
 * The edit screen's timeline, from the start: the silences of the mic track, cut or sped up all at
 * once from the sidebar's Silences menu and one at a time from their own menus; and the menu of an
 * edit already made (a hold, a speed change), which opens its tool again to change it, or deletes
 * it.
 */
class SilencesAndEditMenusTest {

	private static final int RED = 0xff0000, BLUE = 0x0000ff;

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void silencesAreCutOrSpedUpAllAtOnceOrOneAtATime() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		// The tone from the microphone stops from 0.4 s to 1.6 s.
		TestSession.micAudio(rec, 0, 400, 1600, 2000);
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);

		// The Silences menu: its shortest silence lowered to one second, the silence is listed.
		shortestSilenceOneSecond(1, "Silence at 0.40");

		// Speed up all: shorter; Undo brings it back.
		click(waitFor(enabled(EditButton.class, "edit2.sidebar.audio.option.mic_silence.speedupall")));
		body = TestSession.waitForBody(Edit2Body.class, body, "Speed up all did not open the edit screen again");
		long spedUp = body.editSession.getDuration();
		body = undo(body, 2000L);
		assertNotNull(waitFor(button("Silence at 0.40", "edit2.silence")), "the silence is not back");

		// Cut all: the silence is gone, the blue second follows the first 0.4 s.
		click(waitFor(is(EditButton.class, "edit2.sidebar.mic_silence")));
		click(waitFor(enabled(EditButton.class, "edit2.sidebar.audio.option.mic_silence.cutall")));
		body = TestSession.waitForBody(Edit2Body.class, body, "Cut all did not open the edit screen again");
		EventQueue.invokeAndWait(() -> {
		});
		assertEquals(List.of(), session.failedEvents(), "Cut all failed on the event thread");
		long cut = body.editSession.getDuration();
		assertEquals(840L, cut, 40, "Cut all did not cut the silence");
		assertTrue(cut < spedUp && spedUp < 2000, "Speed up all did not shorten it less: " + spedUp);
		assertEquals(BLUE, colour(body, 600));
		body = undo(body, 2000L);
		assertEquals(RED, colour(body, 600));

		// One silence from its own menu: sped up as all were, shortened to a moment before the
		// tone goes on (three frames kept), cut.
		long[] lengths = { spedUp, 2000 - 1160 + 120, cut };
		String[] actions = { "Speed it up", "Shorten it to a moment", "Cut this silence" };
		for (int i = 0; i < actions.length; i++) {
			assertNotNull(waitFor(button("Silence at 0.40", "edit2.silence")), "the silence is not back");
			click(waitFor(button("Silence at 0.40", "edit2.silence")));
			click(waitFor(button(actions[i], "edit2.silence.entry")));
			body = TestSession.waitForBody(Edit2Body.class, body, actions[i] + " did not open the edit screen again");
			assertEquals(lengths[i], body.editSession.getDuration(), 40, actions[i]);
			if (i < actions.length - 1)
				body = undo(body, 2000L);
		}

		// The GIF the preview saves lasts as long as the recording without its silence.
		click(waitFor(is(EditButton.class, "edit2.done")));
		TestSession.waitForBody(Edit2PreviewBody.class, null, "Done did not go to the preview");
		File videos = new File(session.home(), "videos");
		List<BufferedImage> gif = TestSession.saveGif(videos);
		assertEquals(RED, gif.get(0).getRGB(48, 30) & 0xffffff);
		assertEquals(BLUE, gif.get(gif.size() - 1).getRGB(48, 30) & 0xffffff);
		assertEquals(cut, gifLength(videos), 100, "the GIF is not the cut recording");
	}

	@Test
	void holdAndSpeedChangeAreChangedAndDeletedFromTheirMenus() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		TestSession.micAudio(rec, 0, 400, 1600, 2000);
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		shortestSilenceOneSecond(1, "Silence at 0.40");

		// A hold of three seconds at the start, then from its menu three times a second longer
		// (each Change from its length then), listed once, then deleted.
		body = apply(body, "hold");
		assertEquals(5000L, body.editSession.getDuration());
		for (long length = 6000; length <= 8000; length += 1000) {
			body = change(body, "Hold at", "Hold this frame for " + (length - 3000) / 1000);
			assertEquals(length, body.editSession.getDuration(), "the hold is not longer");
			assertEquals(1, listed(body, "Hold at"), "the hold is not listed once");
		}
		body = delete(body, "Hold at");
		assertEquals(2000L, body.editSession.getDuration(), "the hold is not deleted");

		// All of it twice as fast, then from its menu three, four and five times, listed once, then
		// deleted.
		click(waitFor(is(EditButton.class, "edit2.select.all")));
		body = apply(body, "speed");
		assertEquals(1000L, body.editSession.getDuration());
		for (int speed = 3; speed <= 5; speed++) {
			body = change(body, "Speed change at", "Played " + (speed - 1) + "x faster");
			assertEquals(2000L / speed, body.editSession.getDuration(), 60, "the speed is not changed");
			assertEquals(1, listed(body, "Speed change at"), "the speed change is not listed once");
		}
		body = delete(body, "Speed change at");
		assertEquals(2000L, body.editSession.getDuration(), "the speed change is not deleted");
		assertEquals(RED, colour(body, 500));
		assertEquals(BLUE, colour(body, 1500));

		// The silence is read again from the recording's sound, and Cut all cuts only it.
		assertNotNull(waitFor(button("Silence at 0.40", "edit2.silence")), "the silence is not back");
		click(waitFor(is(EditButton.class, "edit2.sidebar.mic_silence")));
		click(waitFor(enabled(EditButton.class, "edit2.sidebar.audio.option.mic_silence.cutall")));
		body = TestSession.waitForBody(Edit2Body.class, body, "Cut all did not open the edit screen again");
		assertEquals(840L, body.editSession.getDuration(), 40, "Cut all did not cut the silence only");
	}

	@Test
	void actingOnTheLaterOfTwoSilencesKeepsTheEarlier() throws Exception {
		// An imported video (its sound read slowly enough for the timeline to be drawn meanwhile),
		// its tone stopping from 1 s to 2.5 s and from 3.5 s to 4.7 s.
		session.standIn();
		File clip = new File(session.home(), "two-silences.mp4");
		TestSession.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=red:s=64x48:r=10:d=6", "-f", "lavfi", "-i",
				"sine=frequency=440:duration=6,volume=enable='between(t,1,2.5)+between(t,3.5,4.7)':volume=0", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", clip.getPath());
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.importInLibrary(clip, "two-silences");
		Edit2Body body = TestSession.editScreen();
		long length = body.editSession.getDuration();
		shortestSilenceOneSecond(2, "Silence at 1.04");

		// The later silence cut, shortened or sped up from its own menu: the earlier one stays.
		for (String action : new String[] { "Cut this silence", "Shorten it to a moment", "Speed it up", "Cut this silence", "Shorten it to a moment" }) {
			click(waitFor(button("Silence at 3.52", "edit2.silence")));
			click(waitFor(button(action, "edit2.silence.entry")));
			body = TestSession.waitForBody(Edit2Body.class, body, action + " did not open the edit screen again");
			assertNotNull(waitFor(button("Silence at 1.04", "edit2.silence")), action + " of the later silence lost the earlier one");
			body = undo(body, length);
		}
	}

	/** The Silences menu, its shortest silence lowered to one second: it lists the silences found, the timeline shows the first. */
	private static void shortestSilenceOneSecond(int found, String first) throws Exception {
		// The menu, opened as the silences are read, lists them once they are.
		click(waitFor(is(EditButton.class, "edit2.sidebar.mic_silence")));
		assertNotNull(waitFor(button("(" + found + " found)", "edit2.sidebar.mic_silence.header")), "the menu does not list the silences read");
		// The shortest silence typed again as it shows, then one second (the editor keeps it for
		// the next recording, so a test before may have lowered it).
		click(waitFor(is(EditButton.class, "edit2.editvaluebutton.sidebar_menu")));
		JTextField shortest = (JTextField) waitFor(is(UndoableTextField.class, null));
		for (String seconds : new String[] { shortest.getText(), "1" })
			EventQueue.invokeAndWait(() -> {
				shortest.setText(seconds);
				shortest.dispatchEvent(new KeyEvent(shortest, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_1, '1'));
			});
		assertNotNull(waitFor(button(found + " silences of 1 s or more", "edit2.sidebar.mic_silence.header")), "the menu lists no silence");
		assertNotNull(waitFor(button(first, "edit2.silence")), "the timeline shows no silence");
	}

	/** The edit's menu on the timeline: Change opens its tool at value, + and OK; the edit screen that opens again. */
	private static Edit2Body change(Edit2Body body, String edit, String value) throws Exception {
		click(entry(edit, "Change"));
		waitUntil(() -> body.activeTool != null, 5000);
		assertNotNull(waitFor(withText(value)), "the tool does not open at " + value);
		click(waitFor(is(EditButton.class, "edit2.modEditToolBaseWithIncAndDec.inc")));
		click(waitFor(enabled(EditButton.class, "edit2.tool.ok")));
		return TestSession.waitForBody(Edit2Body.class, body, "the changed edit did not open the edit screen again");
	}

	/** How many edits the row under the tools lists as edit. */
	private static int listed(Edit2Body body, String edit) throws Exception {
		waitFor(button(edit, "edit2.tool.edit.menu"));
		return all(body.editsBar, button(edit, "edit2.tool.edit.menu")).size();
	}

	/** The edit's menu on the timeline: Delete; the edit screen that opens again. */
	private static Edit2Body delete(Edit2Body body, String edit) throws Exception {
		click(entry(edit, "Delete"));
		return TestSession.waitForBody(Edit2Body.class, body, "the deleted edit did not open the edit screen again");
	}

	/** The entry of the edit's menu, the menu opened again while the row under the tools is built anew (as the silences are read). */
	private static Component entry(String edit, String entry) throws Exception {
		for (int i = 0; i < 5 && find(button(entry, "edit2.tool.edit.menu.entry")) == null; i++) {
			click(waitFor(button(edit, "edit2.tool.edit.menu")));
			waitUntil(() -> find(button(entry, "edit2.tool.edit.menu.entry")) != null, 3000);
		}
		return find(button(entry, "edit2.tool.edit.menu.entry"));
	}

	/** The tool's button, OK, and the edit screen that opens again. */
	private static Edit2Body apply(Edit2Body body, String tool) throws Exception {
		click(waitFor(is(EditButton.class, tool)));
		waitUntil(() -> body.activeTool != null, 5000);
		click(waitFor(is(EditButton.class, "edit2.tool.ok")));
		return TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not open again");
	}

	/** The length of the one GIF in folder: the delays of its frames. */
	private static long gifLength(File folder) throws Exception {
		File gif = folder.listFiles((d, n) -> n.endsWith(".gif"))[0];
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
			reader.setInput(in);
			long ms = 0;
			for (int i = 0, n = reader.getNumImages(true); i < n; i++) {
				IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
				ms += 10L * Integer.parseInt(((IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0)).getAttribute("delayTime"));
			}
			return ms;
		}
	}

	private static Edit2Body undo(Edit2Body body, long length) throws Exception {
		click(waitFor(enabled(EditButton.class, "edit2.undo")));
		Edit2Body undone = TestSession.waitForBody(Edit2Body.class, body, "Undo did not open the edit screen");
		assertEquals(length, undone.editSession.getDuration(), "Undo did not bring the recording back");
		return undone;
	}

	/** The edited recording's colour at time. */
	private static int colour(Edit2Body body, long time) {
		FrameSource2 frames = (FrameSource2) body.editSession.getVideoProvider().valueAt(time);
		TimedValue value = (TimedValue) frames.nextFrame();
		assertNotNull(value, "no frame at " + time);
		BufferedImage image = (BufferedImage) value.getValue();
		frames.close();
		return image.getRGB(48, 30) & 0xffffff;
	}
}
