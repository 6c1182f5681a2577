package com.lorromex.login;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.AppTmpDir;
import com.lorromex.common.TestSession;
import com.lorromex.common.TestUi;
import com.lorromex.common.VersionManager;

/**
 * The app started from an installation (its app.properties names the update server, the stand-in;
 * its installed version is the install's version.txt), behind its partner check as app/MainTest
 * starts it: going on without signing in, it finds the stand-in's newer release, downloads its jar
 * into the versions folder and switches to that version.
 */
class AutoUpdateTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void aNewerReleaseOnTheServerIsInstalled() throws Exception {
		String installed = Files.readString(new File("install/version.txt").toPath()).trim();
		String newer = (Integer.parseInt(installed.split("\\.")[0]) + 1) + ".0.0";
		File release = new File(session.home(), "releases/v" + newer);
		release.mkdirs();
		Files.writeString(new File(release, "app.jar").toPath(), "the jar of " + newer);
		session.set("standin.releases", release.getParent());
		session.standIn();

		File install = new File(session.home(), "install");
		install.mkdirs();
		Files.writeString(new File(install, "app.properties").toPath(), "app.version.check.url=" + System.getProperty("app.versionCheckUrl")
				+ "?currentVersion=CURRENT_VERSION&osName=OS_NAME&osVersion=OS_VERSION\n");
		session.set("som.exe.path", new File(install, "launcher").getPath());
		Files.copy(new File("install/version.txt").toPath(), new File(AppTmpDir.getInstance().getTmpDirPath(), "version.txt").toPath());
		VersionManager.versionDirFor(installed).mkdirs();

		TestSession.startApp("open", "continue");
		assertTrue(TestUi.waitUntil(() -> {
			try {
				return newer.equals(VersionManager.readCurrentVersion());
			} catch (Exception e) {
				return false;
			}
		}, 20000), "the app did not switch to the newer release");
		assertEquals("the jar of " + newer, Files.readString(new File(VersionManager.versionDirFor(newer), "app.jar").toPath()));
	}
}
