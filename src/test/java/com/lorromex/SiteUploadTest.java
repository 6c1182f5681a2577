package com.lorromex;

import static org.junit.jupiter.api.Assertions.*;

import com.lorromex.common.JsBridge;
import com.lorromex.common.JsWorker;
import com.lorromex.common.TestDirs;
import com.lorromex.common.TestSession;
import com.lorromex.common.TestUi;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import standin.StandInServer;

/**
 * The action applet's upload of an exported capture to the site (the stand-in server): the site
 * signs the upload, then the preview image and the video are PUT to the addresses it gave, where
 * the site then serves them; its export's statistics reach the site; a failed Vimeo upload's
 * error report reaches the site.
 */
class SiteUploadTest {

	@RegisterExtension
	final TestSession session = new TestSession();
	private StandInServer site;
	/** What the applet called on the page, as "function arguments". */
	private final BlockingQueue<String> page = new LinkedBlockingQueue<>();

	@BeforeEach
	void start() throws Exception {
		site = session.standIn();
		CaptureMetadata.setServerBase(site.getBase());
	}

	@Test
	void theExportedVideoAndItsPreviewReachTheAddressesTheSiteSigned() throws Exception {
		LorroMexActionApplet applet = callingThePage(new LorroMexActionApplet());
		uploadCap1(applet);

		assertEquals("uploadProgress 100", lastCall("uploadProgress", call -> {}));
		assertEquals("videos/cap1.mp4", applet.getUploadUrl());
		assertEquals("the exported video", TestSession.get(site.getBase() + "/bucket/videos/cap1.mp4"));
		BufferedImage preview = ImageIO.read(new URL(site.getBase() + "/bucket/videos/cap1-preview160.jpg"));
		assertEquals(160, preview.getWidth());
		assertEquals(90, preview.getHeight());
	}

	@Test
	void theUploadWithACaptionTrackReportsNoMoreThanTheWhole() throws Exception {
		LorroMexActionApplet applet = callingThePage(new LorroMexActionApplet());
		// the capture's captions, as the captions screen saves them, picked for the upload by index
		File captions = new File(session.home(), "cap1.som");
		Files.write(captions.toPath(), "0\t2000\tHello there\n2000\t2000\tAnd welcome\n".getBytes(StandardCharsets.UTF_8));
		new CaptionTrack(Captions.Format.som, captions).saveTrack(Captions.Format.som, "cap1", "English", "en");
		applet.setCaptions("0");
		uploadCap1(applet);

		assertEquals("uploadProgress 100", lastCall("uploadProgress", call -> {
			if (call.startsWith("uploadProgress "))
				assertTrue(Integer.parseInt(call.substring(15)) <= 100, call);
		}));
		assertNotNull(TestSession.get(site.getBase() + "/bucket/videos/cap1-track0"));
	}

	@Test
	void theExportsStatisticsReachTheSite() throws Exception {
		TestSession.writeRecording(TestDirs.appTmpDir(), "cap-stats", TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		LorroMexActionApplet applet = appletFinding("cap-stats");
		applet.m_taskExecutor = new JsWorker("test");
		// as the page's export form calls it: the capture, where to save, the type, quality, size and callback
		applet.startExport("cap-stats", new File(session.home(), "cap-stats.gif").getPath(), "gif", null, null, "exported");
		assertTrue(TestUi.waitUntil(() -> stats().contains("t=export-gif"), 20000), "no export statistics reached the site: " + stats());
		applet.m_taskExecutor.dispose();
	}

	@Test
	void anExportWhoseRecordingIsMissingReportsAFailureToThePage() throws Exception {
		LorroMexActionApplet applet = callingThePage(appletFinding("cap-gone"));
		applet.m_taskExecutor = new JsWorker("test");
		applet.startExport("cap-gone", new File(session.home(), "cap-gone.mp4").getPath(), "mp4", null, null, "exported");
		assertEquals("exported -1", lastCall("exported", call -> {}), "the page got no result for the failed export");
		applet.m_taskExecutor.dispose();
	}

	@Test
	void aFailedVimeoUploadLeavesItsErrorReportOnTheSite() throws Exception {
		File video = new File(session.home(), "cap1-upload.mp4");
		Files.write(video.toPath(), "the exported video".getBytes(StandardCharsets.UTF_8));
		BlockingQueue<Boolean> done = new LinkedBlockingQueue<>();
		// as UploadJob starts it, for an account this machine holds no token of: the upload fails
		new VimeoUploader("anybody").start("gone@tester", 0, new CaptureMetadata("cap1"), video, new ModeListener() {
			public void setLevel(int level) {
			}

			public void setEnabled(boolean enabled) {
				done.add(enabled);
			}
		});
		assertEquals(Boolean.FALSE, done.poll(20, TimeUnit.SECONDS), "the refused upload did not fail");
		String reports = TestSession.get(site.getBase() + "/feedback.php");
		assertTrue(reports.contains("Vimeo Upload Failed.") && reports.contains("Exception"), "no error report reached the site: " + reports);
	}

	/** The statistics forms the site received, as it lists them. */
	private String stats() {
		try {
			return TestSession.get(site.getBase() + "/stats");
		} catch (Exception e) {
			return e.toString();
		}
	}

	/** The applet, with its calls on the page going to page. */
	private LorroMexActionApplet callingThePage(LorroMexActionApplet applet) {
		applet.handleEvent(new JsBridge((func, args) -> {
			page.add(func + " " + String.join(",", args));
			return null;
		}));
		return applet;
	}

	/** Behind the applet's check, which refuses its init: an applet that finds the capture as init finds it. */
	private static LorroMexActionApplet appletFinding(String captureName) {
		CaptureMetadata capture = new CaptureMetadata(captureName);
		return new LorroMexActionApplet() {
			@Override
			CaptureMetadata findCaptureDetails(String sid) {
				return sid.equals(capture.getName()) ? capture : null;
			}
		};
	}

	/** The exported capture cap1 uploaded as startUploadWithOptions starts it for the site form: destination is the site session. */
	private void uploadCap1(LorroMexActionApplet applet) throws Exception {
		UploadJob job = new UploadJob(applet, new CaptureMetadata("cap1"), "session-1", null, "uploadProgress", "encodeProgress", true,
				false, false, null);
		job.progress = new SessionStats(null, "cap1", "upload-som");
		job.outputFile = new File(session.home(), "cap1-upload.mp4");
		Files.write(job.outputFile.toPath(), "the exported video".getBytes(StandardCharsets.UTF_8));
		applet.m_upload.setThumbnail(new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB));

		job.startUpload(new UploadJobListener(job));
	}

	/** The page's calls, each passed to each, up to the call of func with 100 or -1: that last call (null when none came for 20 s). */
	private String lastCall(String func, Consumer<String> each) throws InterruptedException {
		String last;
		do {
			last = page.poll(20, TimeUnit.SECONDS);
			if (last != null)
				each.accept(last);
		} while (last != null && !last.equals(func + " 100") && !last.equals(func + " -1"));
		return last;
	}
}
