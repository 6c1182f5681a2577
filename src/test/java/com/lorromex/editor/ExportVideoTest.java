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

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorromex.CaptureDetails;
import com.lorromex.FrameWriter;
import com.lorromex.TimedImage;
import com.lorromex.common.AppSettings;
import com.lorromex.common.PartnerId;
import com.lorromex.common.TestDirs;
import com.lorromex.display.EditButton;
import com.lorromex.editor.body.Edit2PreviewBody;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.ObjectButtonMapper;

/**
 * Export, from the start: a recording opened in the preview is saved as a video file through the
 * preview's form ("Video File", a folder, Save). MP4 needs the outside encoder program, which is not
 * here, so its task fails with a message; as GIF the file is written with the recording's frames.
 */
class ExportVideoTest {

	@TempDir
	File home;
	private String savedHome, savedTmp, savedEncoderUrl;
	private JFrame frame;
	private LocationObject rec;

	@Test
	void recordingIsSavedAsGifAndMp4FailsWithAMessage() throws Exception {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		String appDir = TestDirs.appTmpDir().getPath();
		// Nothing answers here, should the encoder program be fetched.
		savedEncoderUrl = System.setProperty("app.encoderUrl", "http://127.0.0.1:9/encoder/som-ffmpeg-OS-v1.0.zip");

		PartnerId.setPartnerId("som");
		EditorDisplayProperties properties = new EditorDisplayProperties();
		AppSettings.initialize(properties);
		Editor.setDisplayProperties(properties);
		rec = Editor.newRecording();
		FrameWriter writer = new FrameWriter(rec.getTmpDir(), rec.getId(), new Dimension(64, 40), true, 5);
		for (int i = 0; i < 10; i++) {
			BufferedImage img = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(i < 5 ? Color.RED : Color.BLUE);
			g.fillRect(0, 0, 64, 40);
			g.dispose();
			writer.writeFrame(new TimedImage(img, i * 200L));
		}
		writer.finish();
		new CaptureDetails(rec.getTmpDir(), rec.getId(), "", "", "", 2000L, "64x40", null, 5, 0, "").save();

		Editor.cachedRecordingsBody = null;
		Editor.currentTask = null;
		savedTmp = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", home.getPath());
		EditorMain.main(new String[] { "som", "tmps=" + appDir + "," + new File(home, "tmp").getPath(), "showManager=true" });

		EditButton entry = null;
		for (int i = 0; i < 200 && entry == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof JFrame && w.isVisible()) {
					frame = (JFrame) w;
					entry = findEntry(frame.getContentPane());
				}
		}
		assertNotNull(entry, "the library shows no entry for the recording");
		EventQueue.invokeAndWait(entry::click);
		for (int i = 0; i < 200 && !(Editor.getBody() instanceof Edit2PreviewBody); i++)
			Thread.sleep(100);
		assertTrue(Editor.getBody() instanceof Edit2PreviewBody, "the recording did not open: " + Editor.getBody());

		// The form beside the picture: Video File, then a folder from the chooser.
		click(waitFor("Video File", null));
		// The options are built again once the publisher has loaded; then the loading note goes.
		waitFor(null, "edit2preview.pro.form.startpublish");
		for (int i = 0; i < 100 && anyShowing(null, "edit2preview.pro.form.loading"); i++)
			Thread.sleep(100);
		File folder = new File(home, "videos");
		folder.mkdirs();
		JFileChooser chooser = null;
		// The form may be built again after loading: a click that opened nothing is made again on
		// the button that shows then.
		for (int i = 0; i < 100 && chooser == null; i++) {
			if (i % 20 == 0)
				click(waitFor("Folder: ", null));
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (chooser == null && w.isShowing())
					chooser = findFolderChooser(w);
		}
		assertNotNull(chooser, "no folder chooser opened");
		JFileChooser dialog = chooser;
		EventQueue.invokeAndWait(() -> {
			dialog.setSelectedFile(folder);
			dialog.approveSelection();
		});
		waitFor("Folder: videos", null);

		// MP4 first: the encoder program is not here, so the task ends failed with a message.
		click(waitFor(null, "edit2preview.pro.form.startpublish"));
		Editor.TaskStatus task = waitForTask();
		assertEquals(Editor.TaskStatus.Status.failed, task.status);
		assertNotNull(task.task.getErrorText(), "the failed export tells nothing");

		// As GIF the file is written: red frames, then blue ones, at the recording's size.
		click(waitFor("Type: MP4", null));
		click(waitFor("GIF", "edit2.sidebar.publishing.select.entry"));
		waitFor("Type: GIF", null);
		click(waitFor(null, "edit2preview.pro.form.startpublish"));
		for (int i = 0; i < 100 && (Editor.currentTask == task || Editor.currentTask.status.ordinal() <= Editor.TaskStatus.Status.inprogress.ordinal()); i++)
			Thread.sleep(100);
		assertEquals(Editor.TaskStatus.Status.completed, Editor.currentTask.status, String.valueOf(Editor.currentTask.task.getErrorText()));
		File[] written = folder.listFiles((d, n) -> n.endsWith(".gif"));
		assertEquals(1, written.length);
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		try (ImageInputStream in = ImageIO.createImageInputStream(written[0])) {
			reader.setInput(in);
			int frames = reader.getNumImages(true);
			assertTrue(frames >= 2, "frames: " + frames);
			BufferedImage first = reader.read(0), last = reader.read(frames - 1);
			assertEquals(64, first.getWidth());
			assertEquals(40, first.getHeight());
			assertTrue(isNear(first.getRGB(32, 20), 0xff0000), Integer.toHexString(first.getRGB(32, 20)));
			assertTrue(isNear(last.getRGB(32, 20), 0x0000ff), Integer.toHexString(last.getRGB(32, 20)));
		}
	}

	private static Editor.TaskStatus waitForTask() throws InterruptedException {
		for (int i = 0; i < 100 && (Editor.currentTask == null || Editor.currentTask.status.ordinal() <= Editor.TaskStatus.Status.inprogress.ordinal()); i++)
			Thread.sleep(100);
		assertNotNull(Editor.currentTask, "Save started no task");
		return Editor.currentTask;
	}

	private static boolean isNear(int rgb, int expected) {
		for (int shift = 0; shift <= 16; shift += 8)
			if (Math.abs((rgb >> shift & 255) - (expected >> shift & 255)) > 24)
				return false;
		return true;
	}

	private static boolean anyShowing(String text, String name) {
		for (Window w : Window.getWindows())
			if (findButton(w, text, name) != null)
				return true;
		return false;
	}

	/** The showing button whose text holds text (and of that name, when given). */
	private static EditButton waitFor(String text, String name) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				Component c = findButton(w, text, name);
				if (c != null)
					return (EditButton) c;
			}
			Thread.sleep(100);
		}
		fail("no button " + (text != null ? text : name));
		return null;
	}

	private static Component findButton(Component c, String text, String name) {
		if (c.isShowing() && c instanceof EditButton && (text == null || ((EditButton) c).getPaneText().contains(text))
				&& (name == null || name.equals(c.getName())))
			return c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				Component found = findButton(child, text, name);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The folder chooser that Save's form opens (another test may leave other choosers about). */
	private static JFileChooser findFolderChooser(Component c) {
		if (c instanceof JFileChooser && c.isShowing() && "Choose Folder".equals(((JFileChooser) c).getDialogTitle()))
			return (JFileChooser) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				JFileChooser found = findFolderChooser(child);
				if (found != null)
					return found;
			}
		return null;
	}

	/** A click as the mouse gives it; later, since a folder chooser waits modally for its answer. */
	private static void click(EditButton button) throws InterruptedException {
		EventQueue.invokeLater(button::click);
		Thread.sleep(300);
	}

	private EditButton findEntry(Component c) {
		if (c instanceof EditButton && c.isShowing() && c.getWidth() > 0) {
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
		if (frame != null)
			EventQueue.invokeAndWait(frame::dispose);
		for (Window w : Window.getWindows())
			EventQueue.invokeAndWait(w::dispose);
		if (rec != null)
			rec.delete();
		Editor.cachedRecordingsBody = null;
		Editor.currentTask = null;
		if (savedTmp != null)
			System.setProperty("java.io.tmpdir", savedTmp);
		if (savedHome != null)
			System.setProperty("user.home", savedHome);
		if (savedEncoderUrl != null)
			System.setProperty("app.encoderUrl", savedEncoderUrl);
		else
			System.clearProperty("app.encoderUrl");
	}
}
