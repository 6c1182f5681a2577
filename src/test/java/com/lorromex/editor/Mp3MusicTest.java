package com.lorromex.editor;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.editor.body.Edit2Body;
import com.lorromex.userdata.LocationObject;

/**
 * Music from an MP3, from the start: Java Sound reads no MP3, so the edit screen's Music decodes it
 * with the encoder program (the stand-in server's ffmpeg); the music is then the recording's audio.
 */
class Mp3MusicTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void mp3ImportedAsMusicIsTheRecordingsAudio() throws Exception {
		session.standIn();
		File mp3 = new File(session.home(), "music.mp3");
		TestSession.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=660:duration=3", "-c:a", "libmp3lame", mp3.getPath());
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.RED));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body before = TestSession.openEditScreen(rec);

		Component music = waitFor(enabled(EditButton.class, "edit2.sidebar.music"));
		assertNotNull(music, "the edit screen shows no Music button");
		clickLater(music);
		// Music asks for the file.
		choose(mp3);
		TestSession.waitForBody(Edit2Body.class, before, "the edit screen did not take up the music");
		int crossings = TestSession.toneCrossings(rec);
		assertTrue(Math.abs(crossings - 1320) < 40, "the audio is not the MP3's tone: " + crossings + " zero crossings");
	}
}
