package com.lorromex.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

/**
 * A download to the temp folder (how the Google publishers fetch their extra jars from the site,
 * here the stand-in server) takes the expected size from the server's length, so a file that
 * arrives in pieces is still kept whole.
 */
class DownloadFileTest {

	@TempDir
	File dir;

	@Test
	void aJarArrivingInPiecesIsDownloadedWhole() throws Exception {
		StandInServer site = StandInServer.start(0);
		try {
			File file = new TmpDir(dir.getPath() + File.separator).downloadFile(site.getBase() + "/jars/gdata-core.jar", null);
			// The site serves the Google Data library that the build uses.
			Path served = Path.of(Class.forName("com.google.gdata.client.Service").getProtectionDomain().getCodeSource().getLocation().toURI());
			assertArrayEquals(Files.readAllBytes(served), Files.readAllBytes(file.toPath()));
		} finally {
			site.stop();
		}
	}
}
