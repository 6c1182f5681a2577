package com.lorromex.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.sun.net.httpserver.HttpServer;

/** Auto-update: asking the update server (here on 127.0.0.1) for a newer version and installing its jars. */
class VersionManagerTest {

	private HttpServer server;
	private volatile String answer;
	private final List<String> asked = new ArrayList<>();
	@RegisterExtension
	final TestSession session = new TestSession();

	@BeforeEach
	void start() throws Exception {
		session.set("som.version", "1.2.3");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", ex -> {
			asked.add(ex.getRequestURI().toString());
			byte[] body = ex.getRequestURI().getPath().endsWith(".jar") ? ("jar " + ex.getRequestURI().getPath()).getBytes()
					: answer.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
	}

	@AfterEach
	void stop() {
		server.stop(0);
	}

	private String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@Test
	void newerVersionIsOfferedWithItsJarsAndMessage() {
		answer = "1.3.0\n" + base() + "/v/a.jar\n" + base() + "/v/b.jar\nNew features";
		UpdateInfo info = VersionManager.checkForUpdate(base() + "/check?v=CURRENT_VERSION");
		assertEquals("/check?v=1.2.3", asked.get(0));
		assertEquals("1.3.0", info.getVersion());
		assertEquals(List.of(base() + "/v/a.jar", base() + "/v/b.jar"), info.getJarUrls());
		assertEquals("New features", info.getFinalLine());
		assertFalse(info.isReinstall());

		answer = "1.2.3\n" + base() + "/v/a.jar";
		assertNull(VersionManager.checkForUpdate(base() + "/check"), "same version: no update");
		answer = "1.3.0\nREINSTALL\nPlease reinstall";
		assertTrue(VersionManager.checkForUpdate(base() + "/check").isReinstall());
	}

	@Test
	void versionsCompareByNumberAndBetasComeFirst() {
		assertTrue(VersionManager.compareVersions("1.10.0", "1.9.9") > 0);
		assertTrue(VersionManager.compareVersions("2.0.0-beta3", "2.0.0") < 0);
		assertTrue(VersionManager.compareVersions("2.0.0-beta3", "2.0.0-beta10") < 0);
		assertEquals(0, VersionManager.compareVersions("3.1.4", "3.1.4"));
	}

	@Test
	void updateJarsAreInstalledIntoTheVersionFolder() throws Exception {
		File jars = Files.createTempDirectory(new File(TestDirs.appTmpDir().getPath()).toPath(), "jars").toFile();
		Files.writeString(new File(jars, "a.jar").toPath(), "jar a");
		answer = "9.0." + System.nanoTime() % 100000 + "\nfile://" + jars + "/a.jar\n" + base() + "/v/b.jar";
		UpdateInfo info = VersionManager.checkForUpdate(base() + "/check");
		List<Integer> progress = new ArrayList<>();
		AppTmpDir.getInstance().getVersionsDir().mkdirs();
		VersionManager.installUpdate(info, progress::add);
		File dir = VersionManager.versionDirFor(info.getVersion());
		assertEquals("jar a", Files.readString(new File(dir, "a.jar").toPath()));
		assertEquals("jar /v/b.jar", Files.readString(new File(dir, "b.jar").toPath()));
		assertEquals(100, progress.get(progress.size() - 1));
		assertFalse(new File(dir.getParentFile(), "downloading-" + dir.getName()).exists());
	}
}
