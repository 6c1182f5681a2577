package com.lorromex.export;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.TestDirs;
import com.lorromex.common.TestSession;
import com.lorromex.common.TestUi;
import com.lorromex.common.TimelineProgressListener;

/** Exporting a recording: the export returns once its encoder has ended, however soon that is. */
class VideoExporterTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void anExportReturnsAlsoWhenItsEncoderEndedBeforeTheExportWaited() throws Exception {
		session.standIn();
		String name = "exp" + System.nanoTime();
		TestSession.writeRecording(TestDirs.appTmpDir(), name, TestSession.image(64, 40, Color.RED));
		VideoExporter exporter = new VideoExporter();
		Thread[] encoder = new Thread[1];
		Thread exporting = new Thread(() -> exporter.export("gif", name, "", "", 5, new File(session.home(), name + ".gif").getPath(), "",
				null, null, false, false, false, true, true, null, new TimelineProgressListener() {
					public void onProgress(long position) {
					}

					public void onDone(boolean success) {
						encoder[0] = Thread.currentThread();
					}
				}));
		exporting.setDaemon(true);
		// The exporting thread held up, as on a busy machine, until the encoder has ended too.
		synchronized (exporter) {
			exporting.start();
			assertTrue(TestUi.waitUntil(() -> encoder[0] != null && encoder[0].getState() == Thread.State.BLOCKED
					&& exporting.getState() == Thread.State.BLOCKED, 20000), "the export did not run");
		}
		exporting.join(10000);
		assertFalse(exporting.isAlive(), "the export still waits for an encoder that has ended");
	}
}
