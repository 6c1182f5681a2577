package com.lorromex.tray.screenshot;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The screenshot overlay driven as a user drives it, under the virtual display. */
class ScreenshotCaptureJFrameTest {

	private ScreenshotCaptureJFrame frame;
	private Robot robot;

	@BeforeEach
	void open() throws Exception {
		robot = new Robot();
		robot.setAutoDelay(20);
		robot.mouseMove(5, 5);
		frame = new ScreenshotCaptureJFrame();
	}

	@AfterEach
	void close() {
		frame.dismiss();
	}

	private CompletableFuture<CaptureResult> start() {
		CompletableFuture<CaptureResult> result = CompletableFuture.supplyAsync(frame::captureScreenshot);
		long end = System.currentTimeMillis() + 5000;
		while (!frame.isShowing() && System.currentTimeMillis() < end)
			robot.delay(50);
		assertTrue(frame.isShowing(), "overlay did not open");
		robot.waitForIdle();
		robot.delay(200);
		return result;
	}

	/** A drag through the points (x, y pairs) on the overlay, and what it captured. */
	private CaptureResult drag(int... xy) throws Exception {
		CompletableFuture<CaptureResult> result = start();
		robot.mouseMove(xy[0], xy[1]);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 2; i < xy.length; i += 2)
			robot.mouseMove(xy[i], xy[i + 1]);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		return result.get(10, TimeUnit.SECONDS);
	}

	/** A key typed on the overlay, and what it captured. */
	private CaptureResult type(int key) throws Exception {
		CompletableFuture<CaptureResult> result = start();
		robot.keyPress(key);
		robot.keyRelease(key);
		return result.get(10, TimeUnit.SECONDS);
	}

	@Test
	void draggedRectangleIsCaptured() throws Exception {
		CaptureResult r = drag(50, 60, 120, 100, 250, 160);
		assertNotNull(r.getImage());
		assertEquals(200, r.getImage().getWidth());
		assertEquals(100, r.getImage().getHeight());
		assertFalse(r.isWindowCaptured());
		assertFalse(r.isFullScreenCaptured());
	}

	@Test
	void dragUpAndLeftIsCapturedToo() throws Exception {
		CaptureResult r = drag(300, 200, 200, 150, 100, 170);
		assertEquals(200, r.getImage().getWidth());
		assertEquals(30, r.getImage().getHeight());
	}

	@Test
	void enterTakesTheWholeScreen() throws Exception {
		CaptureResult r = type(KeyEvent.VK_ENTER);
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration().getBounds();
		assertTrue(r.isFullScreenCaptured());
		assertNull(r.getTitle());
		assertEquals(screen.width, r.getImage().getWidth());
		assertEquals(screen.height, r.getImage().getHeight());
	}

	@Test
	void escapeCancelsWithoutImage() throws Exception {
		CaptureResult r = type(KeyEvent.VK_ESCAPE);
		assertNull(r.getImage());
		assertFalse(r.isFullScreenCaptured());
	}
}
