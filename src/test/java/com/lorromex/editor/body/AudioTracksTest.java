package com.lorromex.editor.body;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.editor.EditorMain;
import com.lorromex.modify.AudioType;
import com.lorromex.userdata.LocationObject;

/**
 * The sidebar's tracks, from the start: on a recording with mic sound, the microphone's button
 * turns its track off (silent in the mix) and on again; its Track menu exports the track to a file
 * (its box says where; the computer audio's export holds no mic),
 * imports a WAV in its place and removes the import; Play in the edit screen plays the import
 * (the stand-in sound card's speakers) and leaves out a track switched off or an import removed,
 * the other track's import heard. A recording without sound exports a silent track, named after it
 * (and exported to a file that can't be written, its box says it failed);
 * with imports on the mic and the computer audio (in either order), the preview's MP4 ducks the computer audio while
 * the mic sounds and brings it back up in the mic's long silence.
 */
class AudioTracksTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void micTrackTurnedOffAndOnAndExported() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.GRAY), TestSession.image(64, 40, Color.GRAY));
		TestSession.micAudio(rec);
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.openEditScreen(rec);
		int mic = TestSession.toneCrossings(rec);
		assertTrue(mic > 0, "the recording's mic is not heard");

		// Off: the mix is silent; on again: the mic is heard.
		click(waitFor(is(EditButton.class, "edit2.sidebar.audio.mic")));
		assertTrue(waitUntil(() -> crossings(rec) == 0, 10000), "the mic turned off is still heard");
		click(waitFor(is(EditButton.class, "edit2.sidebar.audio.mic")));
		assertTrue(waitUntil(() -> crossings(rec) == mic, 10000), "the mic turned on again is not heard");

		// Track > Export to a file: the mic's tone.
		File out = new File(session.home(), "exported.wav");
		trackMenu(0, "Export to a file");
		choose(out);
		assertTrue(waitUntil(() -> out.length() > 44100, 20000), "the track was not exported");
		assertEquals(mic, wavCrossings(out), 20, "the exported track is not the mic's sound");
		// Its box says where it saved ("Saved to PATH", which the html pane may break before PATH).
		assertNotNull(waitFor(withText(out.getPath())), "the export's box does not say where it saved");
		// The computer audio's export holds that track alone: silence.
		File computer = new File(session.home(), "computer.wav");
		trackMenu(1, "Export to a file");
		choose(computer);
		assertTrue(waitUntil(() -> computer.length() > 44100, 20000), "the computer audio was not exported");
		assertEquals(0, wavCrossings(computer), "the computer audio's export holds the mic's sound");

		// Track > Import a file: a WAV of a higher tone is the mic's track in the mix; Remove the import: the mic's tone again.
		File higher = new File(session.home(), "higher.wav");
		byte[] tone = new byte[44100 * 2 * 2];
		for (int i = 0; i + 1 < tone.length; i += 2)
			tone[i + 1] = (byte) (20 * Math.sin(i / 20.0));
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(tone), new AudioFormat(44100, 16, 1, true, false), tone.length / 2),
				AudioFileFormat.Type.WAVE, higher);
		int wav = wavCrossings(higher);
		trackMenu(0, "Import a file");
		choose(higher);
		assertTrue(waitUntil(() -> Math.abs(crossings(rec) - wav) < 40, 20000), "the imported WAV is not in the mix: " + crossings(rec) + " crossings, the WAV " + wav);
		trackMenu(0, "Remove the import");
		assertTrue(waitUntil(() -> Math.abs(crossings(rec) - mic) < 20, 20000), "after Remove the import the mix is not the mic's: " + crossings(rec) + ", the mic " + mic);
	}

	@Test
	void importedTrackIsPlayed() throws Exception {
		File speakers = speakers();
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.GRAY), TestSession.image(64, 40, Color.GRAY));
		TestSession.micAudio(rec);
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.openEditScreen(rec);
		int mic = TestSession.toneCrossings(rec);
		assertEquals(mic, TestSession.playedInEditScreen(speakers), 20, "Play in the edit screen does not play the mic");

		// Track > Import a file: a 990 Hz WAV on the mic track is in the mix, and Play plays it.
		File imported = new File(session.home(), "990.wav");
		TestSession.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=f=990:d=2", "-c:a", "pcm_s16le", imported.getPath());
		trackMenu(0, "Import a file");
		choose(imported);
		assertTrue(waitUntil(() -> Math.abs(crossings(rec) - 1980) < 40, 20000), "the imported WAV is not in the mix: " + crossings(rec) + " crossings");
		assertTrue(waitUntil(() -> Math.abs(TestSession.playedInEditScreen(speakers) - 1980) < 40, 20000), "Play in the edit screen does not play the imported WAV: " + TestSession.playedInEditScreen(speakers) + " crossings, the mic " + mic);
	}

	@Test
	void removedImportAndTrackOffAreNotPlayed() throws Exception {
		File speakers = speakers();
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.GRAY), TestSession.image(64, 40, Color.GRAY));
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.openEditScreen(rec);
		// A recording without sound: 660 Hz imported on the computer audio, 990 Hz on the mic.
		File low = new File(session.home(), "660.wav"), high = new File(session.home(), "990.wav");
		TestSession.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=f=660:d=2", "-c:a", "pcm_s16le", low.getPath());
		TestSession.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=f=990:d=2", "-c:a", "pcm_s16le", high.getPath());
		trackMenu(1, "Import a file");
		choose(low);
		assertTrue(waitUntil(() -> Math.abs(TestSession.playedInEditScreen(speakers) - 1320) < 40, 20000), "Play does not play the computer audio's import: " + TestSession.playedInEditScreen(speakers));
		trackMenu(0, "Import a file");
		choose(high);
		assertTrue(waitUntil(() -> Math.abs(crossings(rec) - 1980) < 40, 20000), "the mic's import is not in the mix: " + crossings(rec));

		// The mic switched off: Play plays the computer audio's import alone.
		click(waitFor(is(EditButton.class, "edit2.sidebar.audio.mic")));
		assertTrue(waitUntil(() -> Math.abs(TestSession.playedInEditScreen(speakers) - 1320) < 40, 20000), "Play after the mic is switched off: " + TestSession.playedInEditScreen(speakers) + " crossings");
		// On again, then the mic's import removed: the computer audio's import alone again.
		click(waitFor(is(EditButton.class, "edit2.sidebar.audio.mic")));
		assertTrue(waitUntil(() -> Math.abs(crossings(rec) - 1980) < 40, 20000), "the mic switched on again is not in the mix: " + crossings(rec));
		trackMenu(0, "Remove the import");
		assertTrue(waitUntil(() -> Math.abs(TestSession.playedInEditScreen(speakers) - 1320) < 40, 20000), "Play after the mic's import is removed: " + TestSession.playedInEditScreen(speakers) + " crossings");
	}

	@Test
	void soundlessTrackIsExportedAsSilence() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.GRAY), TestSession.image(64, 40, Color.GRAY));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		trackMenu(0, "Export to a file");
		JFileChooser chooser = (JFileChooser) waitFor(is(JFileChooser.class, null));
		assertEquals(rec.getFileNameFromDir() + "-mic.wav", chooser.getSelectedFile().getName(), "the file is not named after the recording");
		File out = new File(session.home(), "silent.wav");
		choose(out);
		assertTrue(waitUntil(() -> out.length() > 0, 20000), "the track of a recording without sound was not exported");
		AudioInputStream in = AudioSystem.getAudioInputStream(out);
		byte[] data = in.readAllBytes();
		in.close();
		assertEquals(2.0, data.length / in.getFormat().getFrameSize() / in.getFormat().getFrameRate(), 0.1, "the export is not as long as the recording");
		assertArrayEquals(new byte[data.length], data, "the export is not silent");
		assertTrue(waitUntil(() -> body.modSelections.getAudioSettings().isUsed(AudioType.computer), 5000), "the other tracks stay off after the export");
		// Its box closed, as the user closes it (left open, it hides the next screen's controls).
		click(waitFor(is(EditButton.class, "alertpanel.close")));
		// Exported to a file that can't be written (its folder a file): the box says it failed, in
		// words, before any work (no system error about the file).
		trackMenu(0, "Export to a file");
		choose(new File(out, "unwritable.wav"));
		Component failed = waitFor(withText("failed."));
		assertNotNull(failed, "the export to an unwritable file does not say it failed");
		assertFalse(((javax.swing.text.JTextComponent) failed).getText().contains("unwritable.wav"), "the box shows the write's system error");
		click(waitFor(is(EditButton.class, "alertpanel.close")));
	}

	/** The Track menu of the sidebar's track (0 the mic's, 1 the computer audio's), then its entry that shows title. */
	private static void trackMenu(int track, String title) throws Exception {
		click(trackMenuButton(track));
		// The message of the job before, or the screen opening again on an edit, may take the first click.
		if (!waitUntil(() -> find(button(title, "edit2.sidebar.audio.import.entry")) != null, 3000))
			click(trackMenuButton(track));
		// An entry that asks for a file holds the click until the chooser closes.
		clickLater(waitFor(button(title, "edit2.sidebar.audio.import.entry")));
	}

	private static Component trackMenuButton(int track) throws InterruptedException {
		Predicate<Component> menu = enabled(EditButton.class, "edit2.sidebar.audio.import");
		return all(SwingUtilities.getWindowAncestor(waitFor(menu)), menu).get(track);
	}

	private static int crossings(LocationObject rec) {
		try {
			return TestSession.toneCrossings(rec);
		} catch (Exception | AssertionError e) {
			return -1;
		}
	}

	/** The stand-in sound card (there with a mic): what the edit screen plays is written to the WAV returned. */
	private File speakers() throws Exception {
		File speakers = new File(session.home(), "speakers.wav");
		session.set("standin.mic", session.tones().getPath());
		session.set("standin.speakers", speakers.getPath());
		return speakers;
	}

	/** Zero crossings in the first second of a 16 bit WAV's first channel. */
	private static int wavCrossings(File file) throws Exception {
		return TestSession.wavCrossings(file, 0);
	}

	@Test
	void exportDucksComputerAudioUnderMic() throws Exception {
		// The MP4 ducks the 660 Hz while the mic sounds (0-1 s) and brings it back up in the mic's long silence (full from 2 s to 5 s).
		File mp4 = exportWithImports(true);
		assertTrue(band(mp4, 330, "0") - band(mp4, 660, "0") > 15, "the export does not duck the computer audio: 330 Hz " + band(mp4, 330, "0") + " dB, 660 Hz " + band(mp4, 660, "0") + " dB");
		assertTrue(band(mp4, 660, "2.5") - band(mp4, 660, "0") > 15, "the computer audio stays ducked in the mic's silence: " + band(mp4, 660, "2.5") + " dB at 2.5 s");
	}

	@Test
	void exportDucksComputerAudioImportedBeforeMic() throws Exception {
		File mp4 = exportWithImports(false);
		assertTrue(band(mp4, 330, "0") - band(mp4, 660, "0") > 15, "the export does not duck the computer audio: 330 Hz " + band(mp4, 330, "0") + " dB, 660 Hz " + band(mp4, 660, "0") + " dB");
	}

	/** A 7 s take, 330 Hz at 0-1 s and 6-7 s imported on the mic and 660 Hz on the computer audio (the mic's first when micFirst; ducking is on by default), saved as an MP4 from the preview's Video File. */
	private File exportWithImports(boolean micFirst) throws Exception {
		session.standIn();
		speakers();
		BufferedImage gray = TestSession.image(64, 40, Color.GRAY);
		LocationObject rec = session.newRecording(gray, gray, gray, gray, gray, gray, gray);
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		File mic = new File(session.home(), "330.wav"), computer = new File(session.home(), "660.wav");
		TestSession.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=f=330:d=1", "-f", "lavfi", "-i", "anullsrc=r=44100:cl=mono:d=5", "-f", "lavfi", "-i", "sine=f=330:d=1",
				"-filter_complex", "[0][1][2]concat=n=3:v=0:a=1", "-c:a", "pcm_s16le", mic.getPath());
		TestSession.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=f=660:d=7", "-c:a", "pcm_s16le", computer.getPath());
		for (int track : micFirst ? new int[] { 0, 1 } : new int[] { 1, 0 }) {
			trackMenu(track, "Import a file");
			choose(track == 0 ? mic : computer);
			body = TestSession.waitForBody(Edit2Body.class, body, "the screen did not open again on the import of track " + track);
		}

		click(waitFor(is(EditButton.class, "edit2.preview")));
		clickLater(waitFor(button("Video File", null)));
		File folder = new File(session.home(), "videos");
		TestSession.chooseExportFolder(folder);
		clickLater(waitFor(button(null, "edit2preview.pro.form.startpublish")));
		File mp4 = new File(folder, rec.getDirName() + ".mp4");
		assertTrue(waitUntil(() -> band(mp4, 330, "0") > -40, 30000), "no MP4 with the mic's 330 Hz was saved");
		return mp4;
	}

	/** The mean volume (dB) of the video's sound in a narrow band around f Hz, in the second from the time (s); -1000 while ffmpeg cannot read it. */
	private static double band(File video, int f, String from) {
		try {
			String out = TestSession.run("ffmpeg", "-ss", from, "-t", "1", "-i", video.getPath(), "-map", "0:a", "-af", "bandpass=f=" + f + ":w=60,volumedetect", "-f", "null", "-");
			Matcher mean = Pattern.compile("mean_volume: (-?[0-9.]+) dB").matcher(out);
			return mean.find() ? Double.parseDouble(mean.group(1)) : -1000;
		} catch (Exception | AssertionError e) {
			return -1000;
		}
	}
}
