package com.lorromex.editor;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.editor.body.Edit2Body;
import com.lorromex.userdata.LocationObject;

/**
 * Music opened again, from the start: after a first WAV is the music, Music shows the imported
 * track marked and adds a second file; opened once more it shows both, and choosing the first
 * makes it the music again.
 */
class MusicAgainTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void musicOpenedAgainListsTheImportsAndChoosesAnother() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.RED));
		File low = new File(session.home(), "low.wav"), high = new File(session.home(), "high.wav");
		writeTone(low, 440, 3);
		writeTone(high, 660, 3);
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);

		// First time: Music asks for the file straight away.
		clickLater(waitFor(enabled(EditButton.class, "edit2.sidebar.music")));
		choose(low);
		body = TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not take up the music");
		assertTrue(waitUntil(() -> Math.abs(crossings(rec) - 880) < 40, 10000), "the first music is not heard: " + crossings(rec));

		// Again: the imported track shows, marked; Add a file imports the second one.
		clickLater(waitFor(enabled(EditButton.class, "edit2.sidebar.music")));
		Component first = waitFor(button("low", "edit2.music.menu.track"));
		assertNotNull(first, "Music opened again does not list the imported track");
		assertTrue(((EditButton) first).isTabbed(), "the music now is not marked");
		clickLater(waitFor(button("Add a file", "edit2.music.menu.addimport")));
		choose(high);
		body = TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not take up the second music");
		assertTrue(waitUntil(() -> Math.abs(crossings(rec) - 1320) < 40, 10000), "the second music is not heard: " + crossings(rec));
		// Once more: both show; choosing the first changes the mix back. (The edit screen may open
		// again once more after the import: Music is clicked on the one that shows.)
		Component second = null;
		for (int i = 0; i < 5 && second == null; i++) {
			clickLater(waitFor(enabled(EditButton.class, "edit2.sidebar.music")));
			waitUntil(() -> find(button("high", "edit2.music.menu.track")) != null, 4000);
			second = find(button("high", "edit2.music.menu.track"));
		}
		assertNotNull(second, "the second import is not listed");
		assertTrue(((EditButton) second).isTabbed(), "the second music is not marked");
		first = find(button("low", "edit2.music.menu.track"));
		assertFalse(((EditButton) first).isTabbed(), "the first music is still marked");
		clickLater(first);
		TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not take up the chosen music");
		assertTrue(waitUntil(() -> Math.abs(crossings(rec) - 880) < 40, 10000), "the chosen music is not heard: " + crossings(rec));
	}

	private static int crossings(LocationObject rec) {
		try {
			return TestSession.toneCrossings(rec);
		} catch (Exception | AssertionError e) {
			// The mix is being made again.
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
