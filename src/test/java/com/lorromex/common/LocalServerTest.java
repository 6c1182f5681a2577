package com.lorromex.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The loopback server that answers OAuth redirects and serves local pages. */
class LocalServerTest {

	private LocalServer server;
	private final List<String> asked = new ArrayList<>();

	@AfterEach
	void stop() {
		if (server != null)
			server.stop();
	}

	private static String get(int port, String path) throws Exception {
		try (Socket s = new Socket("127.0.0.1", port)) {
			OutputStream out = s.getOutputStream();
			out.write(("GET /" + path + " HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			out.flush();
			return new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private ResourceProvider provider() {
		return new ResourceProvider() {
			public InputStream openResource(String path) {
				asked.add(path);
				if (path.startsWith("callback"))
					throw new LocalServer.RedirectException("http://127.0.0.1/page?done=" + path.substring(path.indexOf('=') + 1));
				if (path.equals("a b.txt"))
					return new ByteArrayInputStream("hello".getBytes(StandardCharsets.UTF_8));
				return null;
			}

			public String getMimeType(String fileName) {
				return "text/plain";
			}
		};
	}

	@Test
	void redirectThrownByTheHandlerIsAnswered302WithLocation() throws Exception {
		server = new LocalServer(new int[] { 0 }, provider());
		String reply = get(server.getPort(), "callback?code=42");
		assertTrue(reply.startsWith("HTTP/1.1 302"), reply);
		assertTrue(reply.contains("Location: http://127.0.0.1/page?done=42\r\n"), reply);
	}

	@Test
	void servesDecodedPathAnd404ForUnknownOrFavicon() throws Exception {
		server = new LocalServer(provider());
		String ok = get(server.getPort(), "a%20b.txt");
		assertTrue(ok.startsWith("HTTP/1.1 200 OK"), ok);
		assertTrue(ok.contains("Content-Type: text/plain\r\n"), ok);
		assertTrue(ok.endsWith("\r\n\r\nhello"), ok);
		assertTrue(get(server.getPort(), "missing").startsWith("HTTP/1.1 404"));
		assertTrue(get(server.getPort(), "favicon.ico").startsWith("HTTP/1.1 404"));
		assertEquals(List.of("a b.txt", "missing"), asked);
	}

	@Test
	void enabledServerStopsAfterOneRequest() throws Exception {
		server = new LocalServer(provider());
		server.setEnabled(true);
		int port = server.getPort();
		assertTrue(get(port, "missing").startsWith("HTTP/1.1 404"));
		long end = System.currentTimeMillis() + 3000;
		boolean refused = false;
		while (!refused && System.currentTimeMillis() < end) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				Thread.sleep(50);
			} catch (ConnectException e) {
				refused = true;
			}
		}
		assertTrue(refused, "server still listening after its one request");
	}

	@Test
	void busyPortIsSkippedAndAllBusyFails() throws Exception {
		try (ServerSocket busy = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
			int taken = busy.getLocalPort();
			server = new LocalServer(new int[] { taken, 0 }, provider());
			assertNotEquals(taken, server.getPort());
			assertThrows(RuntimeException.class, () -> new LocalServer(new int[] { taken }, provider()));
		}
	}
}
