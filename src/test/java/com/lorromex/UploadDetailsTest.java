package com.lorromex;

import static org.junit.jupiter.api.Assertions.*;

import com.lorromex.common.JsWorker;
import com.lorromex.common.StateStore;
import com.lorromex.common.TestDirs;
import com.lorromex.common.TmpDir;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

/** The upload form's details as the action applet keeps them in the capture's .meta store. */
class UploadDetailsTest {

	@Test
	void theYouTubeFormKeepsTitleDescriptionAndTagsButNoPassword() throws Exception {
		TmpDir tmp = TestDirs.appTmpDir();
		CaptureMetadata capture = new CaptureMetadata("cap-details");
		LorroMexActionApplet applet = new LorroMexActionApplet() {
			@Override
			CaptureMetadata findCaptureDetails(String sid) {
				return sid.equals(capture.getName()) ? capture : null;
			}
		};
		applet.m_taskExecutor = new JsWorker("test");

		// as the YouTube branch of the upload form calls it: title, description, tags, user, password
		applet.scheduleDetailsUpdate("cap-details", "My title", "What it shows", "demo,howto", "me@example.com",
				"s3cret-pw");
		CountDownLatch saved = new CountDownLatch(1);
		applet.m_taskExecutor.addTask(saved::countDown);
		assertTrue(saved.await(10, TimeUnit.SECONDS));

		CaptureMetadata stored = new CaptureMetadata("cap-details");
		assertEquals("My title", stored.getTitle());
		assertEquals("What it shows", stored.getDescription());
		assertEquals("demo,howto", stored.getTags());
		assertTrue(stored.getCaptionFiles().isEmpty());
		byte[] meta = Files.readAllBytes(StateStore.fileFor(tmp, "cap-details.meta").toPath());
		assertFalse(new String(meta, StandardCharsets.ISO_8859_1).contains("s3cret-pw"));
		applet.m_taskExecutor.dispose();
	}
}
