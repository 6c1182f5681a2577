package com.lorromex.common;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** A download read while it comes in, from a server on 127.0.0.1. */
class ResumableDownloadTest {

	@TempDir
	File dir;
	private HttpServer server;
	private String base;

	@BeforeEach
	void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/gone", ex -> {
			ex.sendResponseHeaders(404, -1);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterEach
	void stop() {
		server.stop(0);
	}

	@Test
	@Timeout(20)
	void aMissingFileFailsTheReaderInsteadOfHangingIt() throws Exception {
		InputStream in = new ResumableDownload(base + "/gone", new File(dir, "a.bin")).openStream();
		try {
			IOException e = assertThrows(IOException.class, () -> in.read());
			assertEquals("Download stopped for some reason.", e.getMessage());
		} finally {
			in.close();
		}
	}
}
