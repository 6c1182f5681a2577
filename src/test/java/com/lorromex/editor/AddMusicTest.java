package com.lorromex.editor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.ByteArrayInputStream;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JFileChooser;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorromex.AudioSource2;
import com.lorromex.CaptureDetails;
import com.lorromex.FrameWriter;
import com.lorromex.TimedImage;
import com.lorromex.common.AppSettings;
import com.lorromex.common.PartnerId;
import com.lorromex.common.TestDirs;
import com.lorromex.display.EditButton;
import com.lorromex.edit.EditController;
import com.lorromex.editor.body.Edit2Body;
import com.lorromex.modify.ModSelectedProcessAudioEditor;
import com.lorromex.modify.ModSelections;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.ObjectButtonMapper;

/**
 * Music, from the start: in the edit screen of a recording opened from the library, Music asks for
 * an audio file; the chosen WAV is imported as the recording's background music and is mixed into
 * its audio.
 */
class AddMusicTest {

	@TempDir
	File home;
	private String savedHome, savedTmp;
	private JFrame frame;
	private LocationObject rec;

	@Test
	void wavImportedAsMusicIsMixedIntoTheRecordingsAudio() throws Exception {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		String appDir = TestDirs.appTmpDir().getPath();
		PartnerId.setPartnerId("som");
		EditorDisplayProperties properties = new EditorDisplayProperties();
		AppSettings.initialize(properties);
		Editor.setDisplayProperties(properties);
		rec = Editor.newRecording();
		FrameWriter writer = new FrameWriter(rec.getTmpDir(), rec.getId(), new Dimension(64, 40), true, 5);
		for (int i = 0; i < 10; i++) {
			BufferedImage img = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.RED);
			g.fillRect(0, 0, 64, 40);
			g.dispose();
			writer.writeFrame(new TimedImage(img, i * 200L));
		}
		writer.finish();
		new CaptureDetails(rec.getTmpDir(), rec.getId(), "", "", "", 2000L, "64x40", null, 5, 0, "").save();
		Editor.cachedRecordingsBody = null;
		savedTmp = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", home.getPath());
		EditorMain.main(new String[] { "som", "tmps=" + appDir + "," + new File(home, "tmp").getPath(), "showManager=true" });

		// Library -> preview -> edit screen.
		EditButton entry = null;
		for (int i = 0; i < 200 && (entry == null || entry.getWidth() == 0); i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof JFrame && w.isVisible()) {
					frame = (JFrame) w;
					entry = findEntry(frame.getContentPane());
				}
		}
		assertNotNull(entry, "the library shows no entry for the recording");
		EventQueue.invokeAndWait(entry::click);
		EditButton edit = (EditButton) waitFor(EditButton.class, "edit2preview.form.edit", true);
		assertNotNull(edit, "the preview shows no enabled Edit button");
		EventQueue.invokeAndWait(edit::click);
		waitForBody(Edit2Body.class);

		// Music: with no stock music and no earlier imports it asks for a file straight away.
		File wav = new File(home, "music.wav");
		writeTone(wav, 440, 3);
		EditButton music = (EditButton) waitFor(EditButton.class, "edit2.sidebar.music", true);
		assertNotNull(music, "the edit screen shows no Music button");
		Edit2Body before = (Edit2Body) Editor.getBody();
		EventQueue.invokeLater(music::click);
		JFileChooser chooser = (JFileChooser) waitFor(JFileChooser.class, null, false);
		assertNotNull(chooser, "Music asks for no file");
		EventQueue.invokeLater(() -> {
			chooser.setSelectedFile(wav);
			chooser.approveSelection();
		});
		// The edit screen opens again on the recording with the music.
		for (int i = 0; i < 100 && (Editor.getBody() == before || !(Editor.getBody() instanceof Edit2Body)); i++)
			Thread.sleep(100);
		assertNotSame(before, Editor.getBody(), "the edit screen did not take up the music");
		ModSelections saved = ModSelections.openReadOnly(rec.getTmpDir(), rec.getId());
		assertNotNull(ModSelectedProcessAudioEditor.getMusicSource(saved), "no music was saved with the recording");

		// The recording's audio now carries the tone: about 880 zero crossings in a second.
		EditController opened = EditController.fromLocation(rec, null);
		assertNotNull(opened.getCursorProvider(), "the recording has no audio");
		AudioSource2 audio = (AudioSource2) opened.getCursorProvider().valueAt(0L);
		AudioFormat format = audio.getFormat();
		byte[] second = new byte[(int) format.getSampleRate() * format.getFrameSize()];
		int off = 0;
		while (off < second.length) {
			byte[] part = new byte[second.length - off];
			int n = audio.read2(part);
			if (n <= 0)
				break;
			System.arraycopy(part, 0, second, off, n);
			off += n;
		}
		audio.close();
		assertEquals(second.length, off, "the mixed audio ends early");
		int crossings = 0;
		double sum = 0;
		int prev = 0;
		for (int i = 0; i < off; i += format.getFrameSize()) {
			int v = (short) ((second[i] & 0xff) | (second[i + 1] << 8));
			sum += (double) v * v;
			if (i > 0 && (prev < 0) != (v < 0))
				crossings++;
			prev = v;
		}
		assertTrue(Math.sqrt(sum / (off / format.getFrameSize())) > 300, "the music is not heard in the audio");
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

	private void waitForBody(Class<?> type) throws InterruptedException {
		for (int i = 0; i < 100 && !type.isInstance(Editor.getBody()); i++)
			Thread.sleep(100);
		assertTrue(type.isInstance(Editor.getBody()), "expected " + type.getSimpleName() + " but the body is " + Editor.getBody());
	}

	private static Component waitFor(Class<?> type, String name, boolean enabled) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing())
					for (Component c : all(w, type, name))
						if (!enabled || c.isEnabled())
							return c;
			Thread.sleep(100);
		}
		return null;
	}

	private static List<Component> all(Component c, Class<?> type, String name) {
		List<Component> found = new java.util.ArrayList<>();
		if (c.isShowing() && type.isInstance(c) && (name == null || name.equals(c.getName())))
			found.add(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				found.addAll(all(child, type, name));
		return found;
	}

	private EditButton findEntry(Component c) {
		if (c instanceof EditButton && c.isShowing()) {
			LocationObject lo = ObjectButtonMapper.getLocationObject((EditButton) c);
			if (lo != null && lo.getId().equals(rec.getId()))
				return (EditButton) c;
		}
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				EditButton found = findEntry(child);
				if (found != null)
					return found;
			}
		return null;
	}

	@AfterEach
	void close() throws Exception {
		for (Window w : Window.getWindows())
			if (w.isShowing() && w != frame)
				EventQueue.invokeAndWait(w::dispose);
		if (frame != null)
			EventQueue.invokeAndWait(frame::dispose);
		if (rec != null)
			rec.delete();
		Editor.cachedRecordingsBody = null;
		if (savedTmp != null)
			System.setProperty("java.io.tmpdir", savedTmp);
		if (savedHome != null)
			System.setProperty("user.home", savedHome);
	}
}
