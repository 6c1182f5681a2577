package com.lorromex.editor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.TestSession;

/** The screenshot library: shots kept as PNG files in the user's documents, found again by id. */
class ScreenshotDirTest {

	@RegisterExtension
	final TestSession session = new TestSession();
	private File shots;

	@BeforeEach
	void init() throws Exception {
		shots = new File(session.home(), "Documents/Capture-Suite/Screenshots");
		shots.mkdirs();
		reload();
	}

	/** Starts the library as the tray does and waits for its scan of the folder. */
	private static void reload() throws Exception {
		CountDownLatch done = new CountDownLatch(2);
		ScreenshotDir.init(null, done::countDown);
		ScreenshotDir.loadAsync(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	private static BufferedImage shot(Color c) {
		return TestSession.image(30, 20, c);
	}

	@Test
	void savedShotIsWrittenUnderItsNameAndFoundByIdAfterARescan() throws Exception {
		File file = ScreenshotDir.saveImage("id-1", "Shot: a/b", shot(Color.RED));
		assertEquals(new File(shots, "Shot ab.png"), file);
		BufferedImage back = ScreenshotDir.getImage("id-1");
		assertEquals(30, back.getWidth());
		assertEquals(Color.RED.getRGB(), back.getRGB(4, 4));

		new File(shots, "not-ours.png").createNewFile();
		reload();
		assertTrue(ScreenshotDir.exists("id-1"));
		assertEquals("Shot ab", ScreenshotDir.getName("id-1"));
		assertEquals(Color.RED.getRGB(), ScreenshotDir.getImage("id-1").getRGB(4, 4));
		assertNull(ScreenshotDir.getImage("unknown"));
	}

	@Test
	void sameNameGetsANumberRenameMovesTheFileAndDeleteRemovesIt() throws Exception {
		ScreenshotDir.saveImage("a", "Shot", shot(Color.RED));
		// Waits for the write: a name is taken only once its file is on disk (reported: two shots
		// saved at once under one name get the same file).
		ScreenshotDir.getImage("a");
		File second = ScreenshotDir.saveImage("b", "Shot", shot(Color.BLUE));
		assertEquals(new File(shots, "Shot (2).png"), second);

		ScreenshotDir.rename("b", "Blue");
		ScreenshotDir.getImage("b");
		assertEquals("Blue", ScreenshotDir.getName("b"));
		assertTrue(new File(shots, "Blue.png").exists());
		assertFalse(second.exists());
		assertEquals(Color.BLUE.getRGB(), ScreenshotDir.getImage("b").getRGB(1, 1));

		ScreenshotDir.delete("a");
		// The delete runs on the library's own queue; a reload starts a new library that doesn't wait for it.
		File first = new File(shots, "Shot.png");
		for (int i = 0; i < 100 && first.exists(); i++)
			Thread.sleep(50);
		reload();
		assertFalse(ScreenshotDir.exists("a"));
		assertFalse(new File(shots, "Shot.png").exists());
		assertTrue(ScreenshotDir.exists("b"));
	}

	@Test
	void newIdWithoutNameIsRefused() {
		assertThrows(IllegalStateException.class, () -> ScreenshotDir.saveImage("new", null, shot(Color.RED)));
	}
}
