package com.lorromex.common;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A download to the temp folder (how the Google publishers fetch their extra jars) takes the
 * expected size from the server's length, so a file that arrives in pieces is still kept whole.
 */
class DownloadFileTest {

	@TempDir
	File dir;

	@Test
	void aFileArrivingInPiecesIsDownloadedWhole() throws Exception {
		byte[] content = new byte[200_000];
		Arrays.fill(content, (byte) 7);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/jars/", ex -> {
			ex.sendResponseHeaders(200, content.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(content, 0, 1000);
				out.flush();
				Thread.sleep(300);
				out.write(content, 1000, content.length - 1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		server.start();
		try {
			File file = new TmpDir(dir.getPath() + File.separator).downloadFile(
					"http://127.0.0.1:" + server.getAddress().getPort() + "/jars/extra.jar", null);
			assertArrayEquals(content, Files.readAllBytes(file.toPath()));
		} finally {
			server.stop(0);
		}
	}
}
