package com.lorromex.editor.body;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;
import com.lorromex.capture.MicSetup;
import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.display.ItemService;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.ToolItem;
import com.lorromex.edit.EditController;
import com.lorromex.editor.EditorMain;
import com.lorromex.editor.gui.ScriptSectionPanel;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ScriptSection;
import com.lorromex.userdata.LocationObject;

/**
 * The script, from the start: the edit screen's top bar tells when the recording was saved; Script
 * opens the script screen (no thread failing), what is typed into its section stays there after
 * going to the video and back, and is saved with the recording; its Play plays the recording to its
 * end, the play speed set to 1.5x during it back to 1x after the stop, as its item shows. Its
 * narration recorder's Record shows only its own label; it records the stand-in mic over two sections (Record clear of the
 * playhead's position; asked first over the recording's audio; N goes on and ends the take), and
 * Play plays the narration and stops at the end; with a later section chosen, the narration lands
 * on it and N there ends the take; Play from such a section's start, narration and no video, moves
 * through it and plays the narration. A section's screen recording records the screen
 * into the recording, which the edit screen plays and the MP4 shows over the section's sound.
 */
class ScriptScreenTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void textTypedInTheScriptIsKept() throws Exception {
		List<Object> uncaught = new CopyOnWriteArrayList<>();
		Handler log = new StreamHandler() {
			public void publish(LogRecord r) {
				if (String.valueOf(r.getMessage()).startsWith("Uncaught exception"))
					uncaught.add(r.getThrown());
			}
		};
		Logger.getLogger("com.lorromex").addHandler(log);
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE), TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true", "som.*.app.playspeed.enabled=true");
		TestSession.openEditScreen(rec);
		assertNotNull(waitFor(button("Saved ", "edit2.lastsaved").and(c -> !((EditButton) c).getPaneText().contains("SAVED"))), "the top bar does not tell when the recording was saved");

		click(waitFor(is(EditButton.class, "edit2.script")));
		TestSession.waitForBody(Edit2ScriptBody.class, null, "Script did not open the script screen");
		JTextArea section = (JTextArea) waitFor(enabled(JTextArea.class, null));
		assertNotNull(section, "the script screen shows no section to type in");
		type(section, "Hello script");

		click(waitFor(is(EditButton.class, "edit2.sidebar.switchview")));
		TestSession.waitForBody(Edit2Body.class, null, "the script screen did not go to the video");
		click(waitFor(is(EditButton.class, "edit2.script")));
		Edit2ScriptBody script = TestSession.waitForBody(Edit2ScriptBody.class, null, "Script did not open the script screen again");
		assertNotNull(waitFor(enabled(JTextArea.class, null).and(withText("Hello script"))), "the typed text is not in the script any more");
		ScriptSection saved = (ScriptSection) TestSession.onEdt(() -> ModSelections.openReadOnly(rec.getTmpDir(), rec.getId())).getScriptSections().get(0);
		assertEquals("Hello script", saved.getText());

		click(waitFor(is(ItemService.ItemComponent.class, "item.play")));
		assertTrue(waitUntil(script::isPlaying, 2000), "Play did not start");
		// The play speed's middle, 1.5x, during Play; the stop at the end puts it back to 1x, and its item shows it.
		ToolItem speed = ((ItemService.ItemComponent) waitFor(is(ItemService.ItemComponent.class, "item.PlaySpeed"))).getItem();
		click(speed.getComponent());
		assertTrue(speed.getToggled(), "the play speed does not show a speed other than 1x");
		assertTrue(waitUntil(() -> script.position >= 3900, 5000), "Play did not reach the end, at " + script.position);
		assertTrue(waitUntil(() -> !script.isPlaying() && !speed.getToggled(), 5000), "the play speed shows 1.5x after the stop put the speed back to 1x");
		Logger.getLogger("com.lorromex").removeHandler(log);
		assertTrue(uncaught.isEmpty(), "opening the script screen threw: " + uncaught);
	}

	@Test
	void narrationIsRecordedAndPlayedToItsEnd() throws Exception {
		File speakers = new File(session.home(), "speakers.wav");
		session.set("standin.mic", session.tones().getPath());
		session.set("standin.speakers", speakers.getPath());
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.openEditScreen(rec);
		click(waitFor(is(EditButton.class, "edit2.script")));
		Edit2ScriptBody script = TestSession.waitForBody(Edit2ScriptBody.class, null, "Script did not open the script screen");
		click(waitFor(is(EditButton.class, "edit2scripted.editor.section.addsection")));
		List<ScriptSection> sections = script.selections.getScriptSections();
		assertTrue(waitUntil(() -> sections.size() == 2 && script.sectionViews.get(sections.get(1)) != null, 5000), "Add a section added none");
		pointerClick(((ScriptSectionPanel) script.sectionViews.get(sections.get(1))).getTextArea());
		TestSession.run("xdotool", "type", "--delay", "50", "Second");
		pointerClick(((ScriptSectionPanel) script.sectionViews.get(sections.get(0))).getTextArea());
		TestSession.run("xdotool", "type", "--delay", "50", "First");

		// The narration recorder's Record, enabled once its menu's microphone is on; the first
		// section has the recording's audio, so it asks first.
		ToolItem record = ((ItemService.ItemComponent) waitFor(is(ItemService.ItemComponent.class, "item.record"))).getItem();
		assertTrue(waitUntil(() -> !record.getDisabled(), 10000), "the narration recorder's Record stays disabled");
		// Its label, "Record #<sections>", is the only one on it: its background draws none under it.
		assertTrue(waitUntil(() -> String.join(" ", record.getText()).startsWith("Record #"), 5000), "Record does not tell its sections");
		BufferedImage shown = new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB);
		record.getImages().paint(shown.getGraphics(), 0, 0, 80, 40);
		for (int x = 0; x < 80; x++)
			for (int y = 0; y < 40; y++)
				assertEquals(shown.getRGB(0, 0), shown.getRGB(x, y), "the narration recorder's Record has a label drawn into its background, under its own");
		// The playhead's position window (at 0) leaves Record free for the click.
		assertTrue(waitUntil(() -> script.posBarWindow != null && script.posBarWindow.isShowing(), 5000), "the playhead's position shows no window");
		assertFalse(script.posBarWindow.getBounds().intersects(new Rectangle(record.getComponent().getLocationOnScreen(), record.getComponent().getSize())), "the playhead's position window covers Record");
		pointerClick(record.getComponent());
		assertNotNull(waitFor(button("Record over this section's audio?", "tooltip.prompt.message")), "Record over a section with audio asks nothing");
		pointerClick(waitFor(button("Yes", "tooltip.prompt.button")));
		ScriptAudioCapture take = (ScriptAudioCapture) script.recorderControls.getPlaybackListener();
		assertTrue(waitUntil(() -> take.modName != null, 10000), "Record started no take");

		// N goes on to the next section; on the last one it ends the take.
		Thread.sleep(1500);
		TestSession.run("xdotool", "key", "n");
		assertTrue(waitUntil(() -> script.activeSection == sections.get(1) && take.modName != null, 10000), "N did not go on to the next section");
		Thread.sleep(1000);
		TestSession.run("xdotool", "key", "n");
		assertTrue(waitUntil(() -> script.scriptFrameDisplay.getState() == ScreencastFrameDisplay.State.setup, 10000), "N on the last section did not end the take");
		assertTrue(waitUntil(() -> sections.get(0).hasAudio() && sections.get(1).hasAudio() && sections.get(1).hasLength(script.selections), 5000), "the take gave the second section no audio");
		// The mic's 440 Hz tone (880 zero crossings a second) from the take's start.
		assertTrue(TestSession.toneCrossings(rec, 0) > 400, "the recording's audio has no narration: " + TestSession.toneCrossings(rec, 0));

		long before = Math.max(0, speakers.length() - 44);
		click(waitFor(is(ItemService.ItemComponent.class, "item.play")));
		assertTrue(waitUntil(script::isPlaying, 2000), "Play did not start");
		assertTrue(waitUntil(() -> !script.isPlaying(), 10000), "Play did not stop at the end, at " + script.position);
		assertEquals(script.editSession.getDuration(), script.position, "Play stopped before the end");
		assertTrue(TestSession.wavCrossings(speakers, before) > 400, "the speakers did not play the narration: " + TestSession.wavCrossings(speakers, before));
		assertTrue(session.failedEvents().isEmpty(), "the event thread failed: " + session.failedEvents());
	}

	@Test
	void narrationForALaterSectionLandsOnThatSection() throws Exception {
		File speakers = new File(session.home(), "speakers.wav");
		session.set("standin.speakers", speakers.getPath());
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		TestSession.micAudio(rec);
		int own = TestSession.toneCrossings(rec, 0);
		session.set("standin.mic", session.tones().getPath());
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.openEditScreen(rec);
		click(waitFor(is(EditButton.class, "edit2.script")));
		Edit2ScriptBody script = TestSession.waitForBody(Edit2ScriptBody.class, null, "Script did not open the script screen");
		click(waitFor(is(EditButton.class, "edit2scripted.editor.section.addsection")));
		List<ScriptSection> sections = script.selections.getScriptSections();
		assertTrue(waitUntil(() -> sections.size() == 2 && script.sectionViews.get(sections.get(1)) != null, 5000), "Add a section added none");
		// The second section, without audio, chosen (the playhead goes to the end of the first): Record asks nothing.
		pointerClick(((ScriptSectionPanel) script.sectionViews.get(sections.get(1))).getTextArea());
		ToolItem record = ((ItemService.ItemComponent) waitFor(is(ItemService.ItemComponent.class, "item.record"))).getItem();
		assertTrue(waitUntil(() -> script.activeSection == sections.get(1) && !record.getDisabled(), 10000), "the second section is not chosen or Record stays disabled");
		pointerClick(record.getComponent());
		ScriptAudioCapture take = (ScriptAudioCapture) script.recorderControls.getPlaybackListener();
		assertTrue(waitUntil(() -> take.modName != null, 10000), "Record started no take");
		Thread.sleep(1500);
		TestSession.run("xdotool", "key", "n");
		assertTrue(waitUntil(() -> script.scriptFrameDisplay.getState() == ScreencastFrameDisplay.State.setup, 10000), "N on the chosen last section did not end the take");
		assertEquals(own, TestSession.toneCrossings(rec, 0), 20, "the first section lost the recording's sound");
		assertTrue(TestSession.toneCrossings(rec, 2000) > 400, "the chosen section has no narration: " + TestSession.toneCrossings(rec, 2000));

		// Play from the section's start (the video's end) moves through the narration and plays it.
		long start = script.position, end = script.editSession.getDuration();
		assertTrue(start >= 2000 && end > start + 1000, "the playhead is not at the narration's start: " + start + " of " + end);
		long before = Math.max(0, speakers.length() - 44);
		click(waitFor(is(ItemService.ItemComponent.class, "item.play")));
		assertTrue(waitUntil(() -> script.position > start + 300 && script.position < end - 300, 5000), "Play did not move through the narration, at " + script.position);
		assertTrue(waitUntil(() -> !script.isPlaying(), 10000), "Play did not stop at the end, at " + script.position);
		assertTrue(TestSession.wavCrossings(speakers, before) > 400, "the speakers did not play the narration: " + TestSession.wavCrossings(speakers, before));
	}

	@Test
	void aSectionNumberLeftAsAMinusGoesBackToItsNumber() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.openEditScreen(rec);
		click(waitFor(is(EditButton.class, "edit2.script")));
		Edit2ScriptBody script = TestSession.waitForBody(Edit2ScriptBody.class, null, "Script did not open the script screen");
		click(waitFor(is(EditButton.class, "edit2scripted.editor.section.addsection")));
		List<ScriptSection> sections = script.selections.getScriptSections();
		assertTrue(waitUntil(() -> sections.size() == 2 && script.sectionViews.get(sections.get(1)) != null, 5000), "Add a section added none");
		ScriptSection second = sections.get(1);
		List<Component> numbers = new CopyOnWriteArrayList<>();
		assertTrue(waitUntil(() -> numbers.addAll(all(((ScriptSectionPanel) script.sectionViews.get(second)).getPanel(),
				is(JTextField.class, null).and(c -> "2".equals(((JTextField) c).getText())))), 5000), "the second section shows no number");
		JTextField number = (JTextField) numbers.get(0);
		pointerClick(number);
		enter(number, "-");
		assertTrue(waitUntil(() -> "2".equals(number.getText()), 5000), "the section's number stays " + number.getText());
		assertSame(second, sections.get(1), "the section moved");
		assertTrue(session.failedEvents().isEmpty(), "the event thread failed: " + session.failedEvents());
	}

	@Test
	void theMicrophoneMenuListsTheMicAndAPickClosesIt() throws Exception {
		session.set("standin.mic", session.tones().getPath());
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.openEditScreen(rec);
		click(waitFor(is(EditButton.class, "edit2.script")));
		TestSession.waitForBody(Edit2ScriptBody.class, null, "Script did not open the script screen");
		// The bar's Microphone, once its mic is on (Record enabled): the stand-in's mic, the chosen one marked.
		ToolItem record = ((ItemService.ItemComponent) waitFor(is(ItemService.ItemComponent.class, "item.record"))).getItem();
		assertTrue(waitUntil(() -> !record.getDisabled(), 10000), "the narration recorder's Record stays disabled");
		click(waitFor(button("Microphone", "item.settings.menu.entry.top")));
		Component mic = waitFor(button("[x] Stand-in Mic", "item.settings.menu.mic.entry.bottom"));
		assertNotNull(mic, "the Microphone menu does not list the chosen microphone");
		clickLater(mic);
		click(waitFor(formButton("OK").and(c -> SwingUtilities.getWindowAncestor(c) instanceof MicSetup)));
		assertTrue(waitUntil(() -> find(button("Stand-in Mic", null)) == null, 5000), "the Microphone menu stays open");
		assertTrue(session.failedEvents().isEmpty(), "the event thread failed: " + session.failedEvents());
	}

	@Test
	void aSectionsScreenRecordingRecordsTheScreenIntoTheRecordingAndItsMp4() throws Exception {
		// The recording's mic sound gives its section audio, for which the screen recording is offered;
		// the stand-in sound card plays that sound while the screen is recorded, the stand-in server
		// hands out the encoder of the MP4.
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		TestSession.micAudio(rec);
		session.set("standin.mic", session.tones().getPath());
		File speakers = new File(session.home(), "speakers.wav");
		session.set("standin.speakers", speakers.getPath());
		session.standIn();
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.openEditScreen(rec);
		click(waitFor(is(EditButton.class, "edit2.script")));
		Edit2ScriptBody script = TestSession.waitForBody(Edit2ScriptBody.class, null, "Script did not open the script screen");
		new Robot().mouseMove(0, 0);
		JWindow screen = screen(Color.GREEN);

		// The section's screen recording, its confirm's Record; the recorder's Rec (the bar hides for
		// the countdown), three seconds of the green screen (a hold past the section's 2 s), Done.
		click(waitFor(enabled(EditButton.class, "edit2scripted.startscreenrecording")));
		click(waitFor(is(EditButton.class, "tooltip.prompt.button")));
		Component rec2 = waitFor(is(ItemService.ItemComponent.class, "item.rec2"));
		assertNotNull(rec2, "no recorder came");
		// Its settings, shown once it is ready, offer no microphone: the section's sound is recorded.
		Component settings = waitFor(is(EditButton.class, "item.settings.menu.titlebar.action"));
		assertNotNull(settings, "the recorder's settings did not show");
		assertTrue(all(SwingUtilities.getWindowAncestor(settings), button("Microphone", null)).isEmpty(), "the section's screen recorder offers the microphone");
		for (int i = 0; i < 10 && rec2.isShowing(); i++) {
			click(rec2);
			waitUntil(() -> !rec2.isShowing(), 1000);
		}
		TestSession.recorded(3000);
		click(waitFor(is(ItemService.ItemComponent.class, "item.done")));
		int[] shown = new int[1];
		assertTrue(waitUntil(() -> TestSession.isNear(shown[0] = centre(script.editSession, 500), 0x00ff00), 15000),
				"the section's screen recording did not land in the recording: " + Integer.toHexString(shown[0]));
		assertTrue(speakers.length() > 44 + 22050, "the section's sound did not play while its screen was recorded");

		// The edit screen plays the recorded screen, and the MP4 the preview saves shows it.
		click(waitFor(is(EditButton.class, "edit2.sidebar.switchview")));
		Edit2Body body = TestSession.waitForBody(Edit2Body.class, null, "the script screen did not go to the video");
		assertTrue(TestSession.isNear(shown[0] = centre(body.editSession, 500), 0x00ff00), "the edit screen does not play the recorded screen: " + Integer.toHexString(shown[0]));
		EventQueue.invokeAndWait(screen::dispose);
		File mp4 = new File(TestSession.saveMp4(new File(session.home(), "videos")), rec.getDirName() + ".mp4");
		int[] exported = new int[1];
		assertTrue(waitUntil(() -> {
			try {
				exported[0] = TestSession.frameAt(mp4, "0.5");
				return true;
			} catch (Exception | AssertionError e) {
				return false;
			}
		}, 30000), "the preview saved no MP4");
		assertTrue(TestSession.isNear(exported[0], 0x00ff00), "the MP4 does not show the recorded screen: " + Integer.toHexString(exported[0]));
		// Under it the section's sound (the mic's tone, the hold after it silent).
		Matcher mean = Pattern.compile("mean_volume: (-?[0-9.]+) dB").matcher(TestSession.run("ffmpeg", "-t", "2", "-i", mp4.getPath(), "-map", "0:a", "-af", "volumedetect", "-f", "null", "-"));
		assertTrue(mean.find() && Double.parseDouble(mean.group(1)) > -30, "the MP4 is silent under the recorded screen");
	}

	/** The colour at the centre of the frame the edit plays at time; -1 while it has none. */
	private static int centre(EditController edit, long time) {
		try {
			FrameSource2 frames = (FrameSource2) edit.getVideoProvider().valueAt(time);
			BufferedImage frame = (BufferedImage) ((TimedValue) frames.nextFrame()).getValue();
			frames.close();
			return frame.getRGB(frame.getWidth() / 2, frame.getHeight() / 2) & 0xffffff;
		} catch (RuntimeException e) {
			return -1;
		}
	}
}
