package com.lorromex.editor.body;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.util.List;
import java.util.Random;

import javax.sound.sampled.AudioFormat;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.AudioFileWriter;
import com.lorromex.AudioSource2;
import com.lorromex.NativeAudioHelper;
import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.editor.EditorMain;
import com.lorromex.userdata.LocationObject;

/**
 * The audio Options menus, from the start: on a recording whose microphone hears only hiss for a
 * second and then speaks (a 440 Hz tone) while the computer plays 660 Hz, the microphone's
 * Louder, Remove noise and Normalize and the computer audio's ducking change the mixed samples
 * the edit screen plays.
 */
class AudioOptionsTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void volumeNoiseRemovalNormalizeAndDuckingChangeTheMix() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.GRAY), TestSession.image(64, 40, Color.GRAY));
		// As the recorder writes them: the mic with its noise floor known, then the computer's audio.
		writeAudio(new AudioFileWriter(rec.getTmpDir(), rec.getId(), FORMAT), 440, true);
		writeAudio(new AudioFileWriter(rec.getTmpDir(), NativeAudioHelper.toIaName(rec.getId()), FORMAT, true), 660, false);
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		List<Component> options = all(waitFor(is(EditButton.class, "edit2.sidebar.audio.option")).getParent().getParent(), is(EditButton.class, "edit2.sidebar.audio.option"));

		// The computer's audio is lowered while the microphone speaks: once off, then on again.
		click(options.get(1));
		click(waitFor(button("Lower while the microphone speaks", "edit2.sidebar.audio.option.main")));
		double full = mix(body)[2];
		click(find(button("Lower while the microphone speaks", "edit2.sidebar.audio.option.main")));
		assertTrue(waitUntil(() -> mix(body)[2] < full / 4, 10000), "ducking does not lower the computer's audio under the microphone");
		click(options.get(1));

		click(options.get(0));
		double[] before = mix(body);
		for (int i = 0; i < 6; i++)
			click(waitFor(is(EditButton.class, "edit2.sidebar.audio.levels.up")));
		double[] louder = mix(body);
		assertEquals(2.0, louder[1] / before[1], 0.2, "six steps of Louder (+6 dB) do not double the microphone");
		assertEquals(2.0, louder[0] / before[0], 0.2, "the hiss is not louder with it");

		click(find(button("Remove noise", "edit2.sidebar.audio.option.main")));
		double[] noisy = mix(body);
		assertTrue(noisy[0] > 2 * louder[0], "turning noise removal off does not bring the hiss back: " + louder[0] + " -> " + noisy[0]);

		click(find(button("Normalize", "edit2.sidebar.audio.option.main")));
		assertNotEquals(1.0, mix(body)[1] / noisy[1], 0.02, "turning Normalize off does not change the microphone's level");
	}

	private static final AudioFormat FORMAT = new AudioFormat(44100, 16, 1, true, false);

	/** Two seconds in 50 ms buffers: the tone in the second one; with hiss, under a noise floor the writer is told. */
	private static void writeAudio(AudioFileWriter writer, int hz, boolean hiss) {
		Random random = new Random(1);
		if (hiss)
			writer.setMinLevel(700);
		byte[] buffer = new byte[4410];
		for (int i = 0; i < 88200; i += 2205) {
			for (int j = 0; j < 2205; j++) {
				int n = i + j;
				double v = (n >= 44100 ? Math.sin(2 * Math.PI * hz * n / 44100.0) * 8000 : 0) + (hiss ? random.nextGaussian() * 300 : 0);
				buffer[2 * j] = (byte) (short) v;
				buffer[2 * j + 1] = (byte) ((short) v >> 8);
			}
			writer.writeBytes(buffer, 0, buffer.length);
		}
		writer.close();
	}

	/** The mix the edit screen plays: the level of the first second (hiss only), then of 440 Hz and of 660 Hz in the second one. */
	private static double[] mix(Edit2Body body) {
		AudioSource2 audio = (AudioSource2) body.editSession.getCursorProvider().valueAt(0L);
		AudioFormat format = audio.getFormat();
		int frame = format.getFrameSize(), rate = (int) format.getSampleRate();
		byte[] all = new byte[2 * rate * frame];
		// In a tenth of a second at a time, as the player reads it: the gains follow the position.
		for (int off = 0, n; off < all.length; off += n) {
			byte[] part = new byte[Math.min(rate / 10 * frame, all.length - off)];
			if ((n = audio.read2(part)) <= 0)
				break;
			System.arraycopy(part, 0, all, off, n);
		}
		audio.close();
		double hiss = 0, c440r = 0, c440i = 0, c660r = 0, c660i = 0;
		for (int i = 0; i < 2 * rate; i++) {
			int v = (short) ((all[i * frame] & 0xff) | (all[i * frame + 1] << 8));
			if (i < rate * 9 / 10)
				hiss += (double) v * v;
			else if (i >= rate * 11 / 10 && i < rate * 19 / 10) {
				c440r += v * Math.cos(2 * Math.PI * 440 * i / rate);
				c440i += v * Math.sin(2 * Math.PI * 440 * i / rate);
				c660r += v * Math.cos(2 * Math.PI * 660 * i / rate);
				c660i += v * Math.sin(2 * Math.PI * 660 * i / rate);
			}
		}
		return new double[] { Math.sqrt(hiss / (rate * 9 / 10)), Math.hypot(c440r, c440i), Math.hypot(c660r, c660i) };
	}
}
