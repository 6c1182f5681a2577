package com.lorromex.editor;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.TestSession;
import com.lorromex.userdata.LocationObject;

/**
 * Export, from the start: a recording opened in the preview is saved as a video file through the
 * preview's form ("Video File", a folder, Save). MP4 needs the outside encoder program, which is not
 * here, so its task fails with a message; as GIF the file is written with the recording's frames.
 */
class ExportVideoTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void recordingIsSavedAsGifAndMp4FailsWithAMessage() throws Exception {
		// Nothing answers here, should the encoder program be fetched.
		session.set("app.encoderUrl", "http://127.0.0.1:9/encoder/som-ffmpeg-OS-v1.0.zip");
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.openInPreview(rec);

		// The form beside the picture: Video File, then a folder from the chooser.
		clickLater(waitFor(button("Video File", null)));
		// The options are built again once the publisher has loaded; then the loading note goes.
		assertNotNull(waitFor(button(null, "edit2preview.pro.form.startpublish")), "no button edit2preview.pro.form.startpublish");
		waitUntil(() -> find(button(null, "edit2preview.pro.form.loading")) == null, 10000);
		File folder = new File(session.home(), "videos");
		folder.mkdirs();
		Predicate<Component> folderChooser = is(JFileChooser.class, null).and(c -> "Choose Folder".equals(((JFileChooser) c).getDialogTitle()));
		// The form may be built again after loading: a click that opened nothing is made again on
		// the button that shows then.
		for (int i = 0; i < 5 && find(folderChooser) == null; i++) {
			clickLater(waitFor(button("Folder: ", null)));
			waitUntil(() -> find(folderChooser) != null, 2000);
		}
		JFileChooser dialog = (JFileChooser) find(folderChooser);
		assertNotNull(dialog, "no folder chooser opened");
		EventQueue.invokeAndWait(() -> {
			dialog.setSelectedFile(folder);
			dialog.approveSelection();
		});
		assertNotNull(waitFor(button("Folder: videos", null)), "no button Folder: videos");

		// MP4 first: the encoder program is not here, so the task ends failed with a message.
		clickLater(waitFor(button(null, "edit2preview.pro.form.startpublish")));
		waitUntil(() -> Editor.currentTask != null && Editor.currentTask.status.ordinal() > Editor.TaskStatus.Status.inprogress.ordinal(), 10000);
		Editor.TaskStatus task = Editor.currentTask;
		assertNotNull(task, "Save started no task");
		assertEquals(Editor.TaskStatus.Status.failed, task.status);
		assertNotNull(task.task.getErrorText(), "the failed export tells nothing");

		// As GIF the file is written: red frames, then blue ones, at the recording's size.
		clickLater(waitFor(button("Type: MP4", null)));
		clickLater(waitFor(button("GIF", "edit2.sidebar.publishing.select.entry")));
		assertNotNull(waitFor(button("Type: GIF", null)), "no button Type: GIF");
		clickLater(waitFor(button(null, "edit2preview.pro.form.startpublish")));
		waitUntil(() -> Editor.currentTask != task && Editor.currentTask.status.ordinal() > Editor.TaskStatus.Status.inprogress.ordinal(), 10000);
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

	private static boolean isNear(int rgb, int expected) {
		for (int shift = 0; shift <= 16; shift += 8)
			if (Math.abs((rgb >> shift & 255) - (expected >> shift & 255)) > 24)
				return false;
		return true;
	}
}
