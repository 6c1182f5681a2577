package com.lorromex.editor;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.editor.body.Edit2Body;
import com.lorromex.modify.ModSelectedProcessAudioEditor;
import com.lorromex.modify.ModSelections;
import com.lorromex.userdata.LocationObject;

/**
 * Music, from the start: in the edit screen of a recording opened from the library, Music asks for
 * an audio file; the chosen WAV is imported as the recording's background music and is mixed into
 * its audio. With the site's stock music (app setting music.stock.enabled, the stand-in's tracks)
 * Music lists its category and tracks: all of them signed in, else the first and the upgrade panel,
 * whose More music opens the site's purchase page.
 */
class AddMusicTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void wavImportedAsMusicIsMixedIntoTheRecordingsAudio() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.RED));
		session.start(EditorMain.class.getName(), "showManager=true");

		// Library -> preview -> edit screen.
		Edit2Body before = TestSession.openEditScreen(rec);

		// Music: with no stock music and no earlier imports it asks for a file straight away.
		File wav = new File(session.home(), "music.wav");
		writeTone(wav, 440, 3);
		Component music = waitFor(enabled(EditButton.class, "edit2.sidebar.music"));
		assertNotNull(music, "the edit screen shows no Music button");
		clickLater(music);
		// Music asks for the file.
		choose(wav);
		// The edit screen opens again on the recording with the music.
		TestSession.waitForBody(Edit2Body.class, before, "the edit screen did not take up the music");
		ModSelections saved = TestSession.onEdt(() -> ModSelections.openReadOnly(rec.getTmpDir(), rec.getId()));
		assertNotNull(ModSelectedProcessAudioEditor.getMusicSource(saved), "no music was saved with the recording");

		// The recording's audio now carries the tone: about 880 zero crossings in a second.
		int crossings = TestSession.toneCrossings(rec);
		assertTrue(crossings > 0, "the music is not heard in the audio");
		assertTrue(Math.abs(crossings - 880) < 40, "the audio is not the music: " + crossings + " zero crossings");
	}

	@Test
	void stockTrackChosenWithoutSessionIsLoopedInTheMp4() throws Exception {
		stockMusic();
		// Not signed in, as a new process starts (a test before may have left a signed-in session).
		SomSession.setUp(false);
		BufferedImage red = TestSession.image(64, 40, Color.RED);
		LocationObject rec = session.newRecording(red, red, red, red, red);
		session.start(EditorMain.class.getName(), "showManager=true", "som.*.app.music.stock.enabled=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		stockCategory();
		assertNotNull(waitFor(button("low", "edit2.music.menu.track.needpro")), "the category's second track is offered without a session");
		Component upgrade = find(is(EditButton.class, "edit2.music.menu.needpro.panel.text"));
		assertTrue(upgrade != null && upgrade.getWidth() >= upgrade.getPreferredSize().width, "the upgrade panel does not show whole");
		// Its More music opens the site's purchase page with the program's callback: the stand-in's sells nothing, and the app stays unpaid.
		click(find(is(EditButton.class, "edit2.music.menu.needpro.panel.upgrade")));
		String purchase = session.opened();
		assertTrue(purchase.startsWith(session.standIn().getBase() + "/gopro?more-music&callback=http://127.0.0.1:"), "More music opened " + purchase);
		TestSession.get(purchase);
		assertFalse(SomSession.isUp(), "the stand-in's purchase page upgraded the app");
		clickLater(find(button("high", "edit2.music.menu.track")));
		TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not take up the stock track");
		File mp4 = new File(TestSession.saveMp4(new File(session.home(), "videos")), rec.getDirName() + ".mp4");
		// Past the 3 s track's end, its 660 Hz goes on (1320 zero crossings a second).
		assertTrue(waitUntil(() -> Math.abs(mp4Crossings(mp4) - 1320) < 40, 30000), "the MP4 does not loop the track: " + mp4Crossings(mp4));
		// A site that sold the upgrade calls the callback with the session and email: the app applies it.
		TestSession.get(purchase.substring(purchase.indexOf("&callback=") + 10) + "?s-paid&me");
		assertTrue(waitUntil(SomSession::isUp, 5000), "the purchase page's callback did not upgrade the app");
	}

	@Test
	void signedInStockTrackPlaysInTheMenuAndTheOtherReplacesIt() throws Exception {
		stockMusic();
		File speakers = new File(session.home(), "speakers.wav");
		session.set("standin.mic", session.tones().getPath());
		session.set("standin.speakers", speakers.getPath());
		// SOMEditorFrame reads its settings from som.properties in the home; signed in, its preview offers Edit with editing on.
		Files.writeString(new File(session.home(), "som.properties").toPath(), "som.*.app.music.stock.enabled=true\nsom.*.app.editing.enabled=true\n");
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.RED));
		new File(session.home(), "tmp").mkdirs();
		session.startEditorFrame(TestSession.signIn(session.standIn().getBase()) + "1", "recordings");
		click(waitFor(TestSession.libraryEntry(rec)));
		Edit2Body body = TestSession.editScreen();
		stockCategory();
		Component low = waitFor(button("low", "edit2.music.menu.track"));
		assertNotNull(low, "the category's second track is not offered to a signed-in user");
		assertNull(find(is(EditButton.class, "edit2.music.menu.needpro.panel.upgrade")), "a signed-in user is offered the upgrade");
		// Its Play in the menu: the speakers play the track, in its second second (of 44.1 kHz mono) 440 Hz, 880 zero crossings.
		click(find(is(EditButton.class, "edit2.music.menu.track.preview").and(c -> c.getParent() == low.getParent())));
		assertTrue(waitUntil(() -> speakers.length() - 44 >= 2 * 88200, 10000), "Play in the menu plays nothing");
		assertEquals(880, TestSession.wavCrossings(speakers, 88200), 40, "Play in the menu does not play the track");
		clickLater(find(button("high", "edit2.music.menu.track")));
		body = TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not take up the stock track");
		stockCategory();
		clickLater(waitFor(button("low", "edit2.music.menu.track")));
		TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not take up the other track");
		// Play in the edit screen plays the other track (the screen may open once more after the import: Play again).
		assertTrue(waitUntil(() -> Math.abs(TestSession.playedInEditScreen(speakers) - 880) < 40, 20000), "Play does not play the other track: " + TestSession.playedInEditScreen(speakers));
	}

	/** The stand-in's stock music (standin.music): a folder of two 3 s tones, high (660 Hz) and low (440 Hz). */
	private void stockMusic() throws Exception {
		session.standIn();
		File folder = new File(session.home(), "music");
		folder.mkdirs();
		writeTone(new File(folder, "high.wav"), 660, 3);
		writeTone(new File(folder, "low.wav"), 440, 3);
		session.set("standin.music", folder.getPath());
	}

	/** Music in the edit screen, then its category of the site's stock music. */
	private static void stockCategory() throws Exception {
		clickLater(waitFor(enabled(EditButton.class, "edit2.sidebar.music")));
		click(waitFor(button("Stock music", "edit2.music.menu.category")));
	}

	/** Zero crossings in the MP4's sound from 3.5 s, for a second; -1 while it can't be read. */
	private int mp4Crossings(File mp4) {
		try {
			File wav = new File(session.home(), "sound.wav");
			TestSession.run("ffmpeg", "-v", "error", "-y", "-ss", "3.5", "-t", "1", "-i", mp4.getPath(), "-ac", "1", wav.getPath());
			return TestSession.wavCrossings(wav, 0);
		} catch (Exception | AssertionError e) {
			return -1;
		}
	}

	private static void writeTone(File file, int hz, int seconds) throws Exception {
		float rate = 44100;
		byte[] data = new byte[(int) rate * seconds * 4];
		for (int i = 0; i < rate * seconds; i++) {
			short v = (short) (Math.sin(2 * Math.PI * hz * i / rate) * 12000);
			for (int ch = 0; ch < 2; ch++) {
				data[i * 4 + ch * 2] = (byte) v;
				data[i * 4 + ch * 2 + 1] = (byte) (v >> 8);
			}
		}
		AudioFormat stereo = new AudioFormat(rate, 16, 2, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), stereo, data.length / 4), AudioFileFormat.Type.WAVE, file);
	}
}
