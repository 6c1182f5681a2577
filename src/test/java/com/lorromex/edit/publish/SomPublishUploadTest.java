package com.lorromex.edit.publish;

import static org.junit.jupiter.api.Assertions.*;

import com.lorromex.FFmpegEncoder;
import com.lorromex.UploadCallback;
import com.lorromex.common.AppSettings;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TempPaths;
import com.lorromex.common.TestSession;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.userdata.Location;
import com.lorromex.userdata.LocationObject;
import com.sun.net.httpserver.HttpServer;
import java.awt.Dimension;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * The editor's publish to the company's site (a server on 127.0.0.1), after the encode: the
 * screencast is created with the account's session, the thumbnail and the video are PUT to the
 * addresses the site gave, then the site marks it ready and gives its link.
 */
class SomPublishUploadTest {

	@RegisterExtension
	final TestSession session = new TestSession();
	private HttpServer server;
	private String base;
	private final Map<String, String> forms = new ConcurrentHashMap<>();
	private final Map<String, byte[]> puts = new ConcurrentHashMap<>();

	@BeforeEach
	void start() throws Exception {
		AppSettings.initialize(new EditorDisplayProperties());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/screencast", ex -> {
			forms.put(ex.getRequestURI().getPath(), URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
			String reply = ex.getRequestURI().getPath().endsWith("/create")
					? "UPS:share1,sc1," + base + "/bucket/video.mp4," + base + "/bucket/thumb0.jpg"
					: "{\"url\":\"/share1\"}";
			byte[] b = reply.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.createContext("/bucket", ex -> {
			puts.put(ex.getRequestMethod() + " " + ex.getRequestURI().getPath(), ex.getRequestBody().readAllBytes());
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		session.setSite(base);
	}

	@AfterEach
	void stop() {
		TempPaths.setBasePath(System.getProperty("java.io.tmpdir"));
		server.stop(0);
	}

	@Test
	void theEncodedVideoGoesUpWithTheSessionAndTheSiteGivesItsLink() throws Exception {
		TempPaths.setBasePath(session.home().getPath()); // an editor started by an earlier test may have left its own
		LocationObject recording = Location.setTrial(session.home().getPath()).addObject(LocationObject.Type.recording, null);
		SomPublish publish = new SomPublish("My video", FFmpegEncoder.Quality.Normal, "account-1", PublishType.somUpload,
				new EditorDisplayProperties(), recording, 0L, new SpanHolder(1000, 4000));
		publish.session = "session-1";
		publish.channel = SOM.noChannel;
		publish.searchable = SOM.Searchable.everyone;
		publish.extraParams = new HashMap();
		publish.recordSize = new Dimension(640, 360); // as the encode leaves it
		Files.write(TempPaths.getFile(recording.getId() + ".encode.thumbs0.jpg").toPath(), "thumb".getBytes(StandardCharsets.UTF_8));
		File video = new File(session.home(), "encoded.mp4");
		Files.write(video.toPath(), "the encoded video".getBytes(StandardCharsets.UTF_8));

		BlockingQueue<Boolean> finished = new LinkedBlockingQueue<>();
		publish.createUploader().startUpload(video, new UploadCallback() {
			public void onProgress(int percent) {
			}

			public void onFinished(boolean success) {
				finished.add(success);
			}
		});

		assertEquals(Boolean.TRUE, finished.poll(20, TimeUnit.SECONDS));
		String create = forms.get("/screencast/create");
		assertTrue(create.contains("userSession=session-1") && create.contains("title=My video")
				&& create.contains("durationMS=4000") && create.contains("resolution=640x360") && create.contains("numthumbs=1"), create);
		assertEquals("the encoded video", new String(puts.get("PUT /bucket/video.mp4"), StandardCharsets.UTF_8));
		assertEquals("thumb", new String(puts.get("PUT /bucket/thumb0.jpg"), StandardCharsets.UTF_8));
		String ready = forms.get("/screencast/ready");
		assertTrue(ready.contains("session=session-1") && ready.contains("sc=share1") && ready.contains("searchable=2"), ready);
		assertEquals(base + "/u/share1", publish.getUrl());
	}
}
