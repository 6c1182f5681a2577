package com.lorromex.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * A download to the temp folder (how the Google publishers fetch their extra jars from the site,
 * here the stand-in server) takes the expected size from the server's length, so a file that
 * arrives in pieces is still kept whole.
 */
class DownloadFileTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void aJarArrivingInPiecesIsDownloadedWhole() throws Exception {
		File file = new TmpDir(session.home().getPath() + File.separator).downloadFile(session.standIn().getBase() + "/jars/gdata-core.jar", null);
		// The site serves the Google Data library that the build uses.
		Path served = Path.of(Class.forName("com.google.gdata.client.Service").getProtectionDomain().getCodeSource().getLocation().toURI());
		assertArrayEquals(Files.readAllBytes(served), Files.readAllBytes(file.toPath()));
	}
}
