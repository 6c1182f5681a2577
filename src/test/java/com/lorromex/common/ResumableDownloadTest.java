package com.lorromex.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;

/** A download read while it comes in, from the stand-in site. */
class ResumableDownloadTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	@Timeout(20)
	void aMissingFileFailsTheReaderInsteadOfHangingIt() throws Exception {
		String missing = session.standIn().getBase() + "/screenshots/never-uploaded.png";
		InputStream in = new ResumableDownload(missing, new File(session.home(), "a.bin")).openStream();
		try {
			IOException e = assertThrows(IOException.class, () -> in.read());
			assertEquals("Download stopped for some reason.", e.getMessage());
		} finally {
			in.close();
		}
	}
}
