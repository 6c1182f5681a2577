package com.lorromex.editor;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.ByteArrayInputStream;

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
 * its audio.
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
		ModSelections saved = ModSelections.openReadOnly(rec.getTmpDir(), rec.getId());
		assertNotNull(ModSelectedProcessAudioEditor.getMusicSource(saved), "no music was saved with the recording");

		// The recording's audio now carries the tone: about 880 zero crossings in a second.
		int crossings = TestSession.toneCrossings(rec);
		assertTrue(crossings > 0, "the music is not heard in the audio");
		assertTrue(Math.abs(crossings - 880) < 40, "the audio is not the music: " + crossings + " zero crossings");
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
