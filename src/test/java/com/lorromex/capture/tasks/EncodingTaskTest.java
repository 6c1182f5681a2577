package com.lorromex.capture.tasks;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.CaptureMetadata;
import com.lorromex.WindowSettings;
import com.lorromex.common.StatusReporter;
import com.lorromex.common.TestDirs;
import com.lorromex.common.TestSession;
import com.lorromex.common.TestUi;
import com.lorromex.encoder.VideoEncoder;
import com.lorromex.modify.ModifiedMediaSource;

/** Exporting and uploading a capture as the action applet does: the task returns once its encoder, and upload, have ended, however soon that is. */
class EncodingTaskTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	/** The thread that told the page how the task ended. */
	private final Thread[] ended = new Thread[1];
	private final StatusReporter page = new StatusReporter() {
		public void report(String task, int percentDone) {
		}

		public void error(String... args) {
			ended[0] = Thread.currentThread();
		}

		public void cancelled(String... args) {
		}

		public void done(String... args) {
			ended[0] = Thread.currentThread();
		}
	};

	@Test
	void anExportReturnsAlsoWhenItsEncoderEndedBeforeTheExportWaited() throws Exception {
		String name = "exp" + System.nanoTime();
		assertTrue(returns(new ExportTask(name, new File(session.home(), name + ".export").getPath(), 1000, new Dimension(64, 40), null, encoder(name), page)),
				"the export still waits for an encoder that has ended");
	}

	@Test
	void anUploadReturnsAlsoWhenItsUploadEndedBeforeTheTaskWaited() throws Exception {
		String name = "up" + System.nanoTime();
		// a site that refuses the upload
		assertTrue(returns(new UploadTask(name, "http://127.0.0.1:1/CAPTURE_ID", 1000, new Dimension(64, 40), null, null, null, encoder(name), page).setMimeType("PUT")),
				"the upload still waits for an upload that has ended");
	}

	/** A second's capture under name, kept as the capture task keeps it, and its encoder as the action applet sets it up. */
	private VideoEncoder encoder(String name) {
		TestSession.writeRecording(TestDirs.appTmpDir(), name, TestSession.image(64, 40, Color.RED));
		new CaptureMetadata(name, name, "", "", 1000, "64x40", null, 1, 0, "").save();
		VideoEncoder encoder = new VideoEncoder(name + ".upload.mp4", new ModifiedMediaSource(name), false, false, new WindowSettings(name), 5);
		encoder.setOutputFile(new File(session.home(), name + ".upload.mp4").getPath());
		return encoder;
	}

	/** Runs task, its thread held up, as on a busy machine, until the task has ended too; whether the thread then returns. */
	private boolean returns(Runnable task) throws Exception {
		Thread running = new Thread(task);
		running.setDaemon(true);
		synchronized (task) {
			running.start();
			assertTrue(TestUi.waitUntil(() -> ended[0] != null && ended[0].getState() == Thread.State.BLOCKED
					&& running.getState() == Thread.State.BLOCKED, 20000), "the task did not run");
		}
		running.join(10000);
		return !running.isAlive();
	}
}
