package com.lorromex.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** Publishing a file as a multipart form post (answered here by a server on 127.0.0.1). */
class MultipartUploaderTest {

	private HttpServer server;
	private volatile String body, contentType, auth;
	private volatile int status = 200;

	@BeforeEach
	void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/upload", ex -> {
			body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			contentType = ex.getRequestHeaders().getFirst("Content-Type");
			auth = ex.getRequestHeaders().getFirst("Authorization");
			byte[] reply = ("{\"id\":\"f1\",\"status\":" + status + "}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(status, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		server.start();
	}

	@AfterEach
	void stop() {
		server.stop(0);
	}

	private String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
	}

	@Test
	void fieldsAndFileArePostedAsOneMultipartBodyWithProgress() throws Exception {
		byte[] file = new byte[10000];
		for (int i = 0; i < file.length; i++)
			file[i] = (byte) (i * 7);
		Map<String, String> fields = new LinkedHashMap<>();
		fields.put("title", "My video");
		fields.put("parent", "0");
		List<Integer> progress = new ArrayList<>();
		String reply = MultipartUploader.upload(url(), Map.of("Authorization", "Bearer t"), fields, "clip.mp4",
				new ByteArrayInputStream(file), file.length, "video/mp4", progress::add);

		assertEquals("{\"id\":\"f1\",\"status\":200}", reply);
		assertEquals("Bearer t", auth);
		assertTrue(contentType.startsWith("multipart/form-data; boundary="), contentType);
		String boundary = contentType.substring(contentType.indexOf('=') + 1);
		String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"title\"\r\n"
				+ "Content-Type: text/plain; charset=UTF-8\r\n\r\nMy video\r\n" + "--" + boundary
				+ "\r\nContent-Disposition: form-data; name=\"parent\"\r\n"
				+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n0\r\n" + "--" + boundary
				+ "\r\nContent-Disposition: file; filename=\"clip.mp4\"\r\nContent-Type: video/mp4\r\n"
				+ "Content-Transfer-Encoding: binary\r\n\r\n";
		assertEquals(head + new String(file, StandardCharsets.ISO_8859_1) + "\r\n--" + boundary + "--\r\n", body);
		assertEquals(100, progress.get(progress.size() - 1));
		assertTrue(progress.size() > 1 && progress.get(0) < 100, progress.toString());
	}

	@Test
	void errorStatusFailsWithTheServersAnswer() {
		status = 500;
		RuntimeException e = assertThrows(RuntimeException.class, () -> MultipartUploader.upload(url(), Map.of(), Map.of(),
				"a.png", new ByteArrayInputStream(new byte[3]), 3, "image/png", p -> {
				}));
		assertTrue(e.getMessage().contains("500") && e.getMessage().contains("\"status\":500"), e.getMessage());
	}
}
