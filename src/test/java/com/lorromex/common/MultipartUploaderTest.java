package com.lorromex.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import standin.StandInServer;

/** Publishing a file as a multipart form post, as Box takes it (the stand-in server's Box). */
class MultipartUploaderTest {

	@RegisterExtension
	final TestSession session = new TestSession();
	private StandInServer box;

	@BeforeEach
	void start() throws Exception {
		box = session.standIn();
	}

	private String url() {
		return box.getBase() + "/box/2.0/files/content";
	}

	/** An access token of Box's sign-in: the code its page sends back, traded at its token address. */
	private String token() throws Exception {
		HttpURLConnection page = (HttpURLConnection) new URL(box.getBase()
				+ "/box/oauth2/authorize?response_type=code&redirect_uri=http://127.0.0.1/callback&account=me").openConnection();
		page.setInstanceFollowRedirects(false);
		String code = page.getHeaderField("Location").replaceAll(".*code=([^&]*).*", "$1");
		String reply = DownloadUrl.postForm(box.getBase() + "/box/oauth2/token", Map.of(), Map.of("grant_type", "authorization_code", "code", code));
		return (String) ((JSONObject) JSONValue.parse(reply)).get("access_token");
	}

	@Test
	void fieldsAndFileArePostedAsOneMultipartBodyWithProgress() throws Exception {
		byte[] file = new byte[10000];
		for (int i = 0; i < file.length; i++)
			file[i] = (byte) (i * 7);
		Map<String, String> fields = new LinkedHashMap<>();
		fields.put("title", "My video");
		fields.put("parent_id", "0");
		List<Integer> progress = new ArrayList<>();
		String reply = MultipartUploader.upload(url(), Map.of("Authorization", "Bearer " + token()), fields, "clip.mp4",
				new ByteArrayInputStream(file), file.length, "video/mp4", progress::add);

		String id = reply.replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
		assertTrue(reply.contains("\"name\":\"clip.mp4\""), reply);
		try (InputStream stored = new URL(box.getBase() + "/box/s/" + id).openStream()) {
			assertArrayEquals(file, stored.readAllBytes());
		}
		assertEquals(100, progress.get(progress.size() - 1));
		assertTrue(progress.size() > 1 && progress.get(0) < 100, progress.toString());
	}

	@Test
	void aLongNonAsciiNameComesBackWhole() throws Exception {
		String token = token();
		// One of the two names puts a two-byte letter across the reply's first 1000 bytes, whatever its id.
		for (String name : new String[] { "\u00e9".repeat(600) + ".mp4", "a" + "\u00e9".repeat(600) + ".mp4" }) {
			String reply = MultipartUploader.upload(url(), Map.of("Authorization", "Bearer " + token), Map.of(), name,
					new ByteArrayInputStream(new byte[3]), 3, "video/mp4", p -> {
					});
			assertTrue(reply.contains("\"name\":\"" + name + "\""), reply);
		}
	}

	@Test
	void errorStatusFailsWithTheServersAnswer() throws Exception {
		String token = token();
		RuntimeException e = assertThrows(RuntimeException.class, () -> MultipartUploader.upload(url() + "/nowhere",
				Map.of("Authorization", "Bearer " + token), Map.of(), "a.png", new ByteArrayInputStream(new byte[3]), 3, "image/png", p -> {
				}));
		assertTrue(e.getMessage().contains("404") && e.getMessage().contains("Not found: /box/2.0/files/content/nowhere"), e.getMessage());
	}
}
