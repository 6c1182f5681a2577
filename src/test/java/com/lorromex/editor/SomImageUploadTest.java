package com.lorromex.editor;

import static org.junit.jupiter.api.Assertions.*;

import com.lorromex.common.TestSession;
import java.awt.image.BufferedImage;
import java.net.URL;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import standin.StandInServer;

/** A screenshot published to the site (the stand-in server): ask for an upload address, PUT the PNG there. */
class SomImageUploadTest {

	@RegisterExtension
	final TestSession session = new TestSession();
	private StandInServer site;

	@BeforeEach
	void start() throws Exception {
		site = session.standIn();
	}

	@AfterEach
	void signOut() {
		SomSession.setSession("");
	}

	@Test
	void uploadsThePngAndReturnsItsPublicAddress() throws Exception {
		SomSession.setSession(TestSession.signIn(site.getBase()));
		BufferedImage image = new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB);
		image.setRGB(3, 2, 0xff0000);

		String url = new SomImageUpload().uploadImage(image);

		assertTrue(url.startsWith(site.getBase() + "/screenshots/") && url.endsWith(".png"), url);
		BufferedImage back = ImageIO.read(new URL(url));
		assertEquals(7, back.getWidth());
		assertEquals(0xff0000, back.getRGB(3, 2) & 0xffffff);
	}

	@Test
	void aReplyThatIsNoAddressMeansNoSession() {
		SomSession.setSession("s-expired");
		RuntimeException e = assertThrows(RuntimeException.class, () -> new SomImageUpload().requestUploadUrl());
		assertEquals("NOSESSION", e.getMessage());
	}
}
