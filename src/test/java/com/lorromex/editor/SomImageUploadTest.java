package com.lorromex.editor;

import static org.junit.jupiter.api.Assertions.*;

import com.lorromex.common.DownloadUrl;
import com.lorromex.common.TestSession;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/** A screenshot published to the site (a server on 127.0.0.1): ask for an upload address, PUT the PNG there. */
class SomImageUploadTest {

	@RegisterExtension
	final TestSession session = new TestSession();
	private HttpServer server;
	private String base;
	private volatile String uploadReply, form, putType;
	private volatile byte[] put;
	private volatile int putStatus = 200;

	@BeforeEach
	void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/screenshot/getuploadurl", ex -> {
			form = URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
			byte[] b = uploadReply.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.createContext("/bucket", ex -> {
			putType = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type");
			put = ex.getRequestBody().readAllBytes();
			ex.sendResponseHeaders(putStatus, -1);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		session.setSite(base);
		SomSession.setSession("user-abc");
	}

	@AfterEach
	void stop() {
		SomSession.setSession("");
		server.stop(0);
	}

	@Test
	void uploadsThePngAndReturnsItsPublicAddress() throws Exception {
		uploadReply = base + "/bucket/screenshot/shot1.png?sig=x";
		BufferedImage image = new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB);
		image.setRGB(3, 2, 0xff0000);

		String url = new SomImageUpload().uploadImage(image);

		assertEquals(base + "/screenshots/shot1.png", url);
		assertTrue(form.contains("userSession=user-abc"), form);
		assertTrue(form.contains("sslOk=true"), form);
		assertEquals("PUT image/png", putType);
		BufferedImage back = ImageIO.read(new ByteArrayInputStream(put));
		assertEquals(7, back.getWidth());
		assertEquals(0xff0000, back.getRGB(3, 2) & 0xffffff);
	}

	@Test
	void aReplyThatIsNoAddressMeansNoSession() {
		uploadReply = "login required";
		RuntimeException e = assertThrows(RuntimeException.class, () -> new SomImageUpload().requestUploadUrl());
		assertEquals("NOSESSION", e.getMessage());
	}

	@Test
	void aRefusedPutFailsWithItsStatus() {
		uploadReply = base + "/bucket/screenshot/shot2.png";
		putStatus = 403;
		DownloadUrl.HTTPResponseNot200Exception e = assertThrows(DownloadUrl.HTTPResponseNot200Exception.class,
				() -> new SomImageUpload().uploadImage(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB)));
		assertEquals(403, e.getResponseCode());
	}
}
