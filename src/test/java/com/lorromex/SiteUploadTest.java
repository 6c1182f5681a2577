package com.lorromex;

import static org.junit.jupiter.api.Assertions.*;

import com.lorromex.common.AppConstants;
import com.lorromex.common.JsBridge;
import com.lorromex.common.TestSession;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * The action applet's upload of an exported capture to the site (a server on 127.0.0.1): the site
 * signs the upload, then the preview image and the video are PUT to the addresses it gave.
 */
class SiteUploadTest {

	@RegisterExtension
	final TestSession session = new TestSession();
	private HttpServer server;
	private String savedSite, base;
	private volatile String form;
	private final Map<String, byte[]> puts = new ConcurrentHashMap<>();

	@BeforeEach
	void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/screencast/signupload", ex -> {
			form = URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
			byte[] b = ("videos/cap1.mp4\n" + base + "/bucket/cap1.mp4\n" + base + "/bucket/preview160.jpg\n")
					.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.createContext("/bucket", ex -> {
			puts.put(ex.getRequestMethod() + " " + ex.getRequestURI().getPath(), ex.getRequestBody().readAllBytes());
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.createContext("/stats", ex -> {
			ex.getRequestBody().readAllBytes();
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		savedSite = AppConstants.siteUrl;
		session.setSite(base);
		CaptureMetadata.setServerBase(base);
	}

	@AfterEach
	void stop() {
		CaptureMetadata.setServerBase(savedSite);
		server.stop(0);
	}

	@Test
	void theExportedVideoAndItsPreviewReachTheAddressesTheSiteSigned() throws Exception {
		BlockingQueue<String> page = new LinkedBlockingQueue<>();
		LorroMexActionApplet applet = new LorroMexActionApplet();
		applet.handleEvent(new JsBridge((func, args) -> {
			page.add(func + " " + String.join(",", args));
			return null;
		}));
		CaptureMetadata capture = new CaptureMetadata("cap1");
		// as startUploadWithOptions makes it for the site form: destination is the site session
		UploadJob job = new UploadJob(applet, capture, "session-1", null, "uploadProgress", "encodeProgress", true,
				false, false, null);
		job.progress = new SessionStats(null, "cap1", "upload-som");
		job.outputFile = new File(session.home(), "cap1-upload.mp4");
		Files.write(job.outputFile.toPath(), "the exported video".getBytes(StandardCharsets.UTF_8));
		applet.m_upload.setThumbnail(new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB));

		job.startUpload(new UploadJobListener(job));

		String last;
		do {
			last = page.poll(20, TimeUnit.SECONDS);
		} while (last != null && !last.equals("uploadProgress 100") && !last.equals("uploadProgress -1"));
		assertEquals("uploadProgress 100", last);
		assertTrue(form.contains("sid=cap1") && form.contains("filename=session-1") && form.contains("tracks=0"), form);
		assertEquals("the exported video", new String(puts.get("PUT /bucket/cap1.mp4"), StandardCharsets.UTF_8));
		BufferedImage preview = ImageIO.read(new ByteArrayInputStream(puts.get("PUT /bucket/preview160.jpg")));
		assertEquals(160, preview.getWidth());
		assertEquals(90, preview.getHeight());
		assertEquals("videos/cap1.mp4", applet.getUploadUrl());
	}
}
