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

	@Test
	void draggedRectangleIsCaptured() throws Exception {
		CompletableFuture<CaptureResult> result = start();
		robot.mouseMove(50, 60);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseMove(120, 100);
		robot.mouseMove(250, 160);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		CaptureResult r = result.get(10, TimeUnit.SECONDS);
		assertNotNull(r.getImage());
		assertEquals(200, r.getImage().getWidth());
		assertEquals(100, r.getImage().getHeight());
		assertFalse(r.isWindowCaptured());
		assertFalse(r.isFullScreenCaptured());
	}

	@Test
	void dragUpAndLeftIsCapturedToo() throws Exception {
		CompletableFuture<CaptureResult> result = start();
		robot.mouseMove(300, 200);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseMove(200, 150);
		robot.mouseMove(100, 170);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		CaptureResult r = result.get(10, TimeUnit.SECONDS);
		assertEquals(200, r.getImage().getWidth());
		assertEquals(30, r.getImage().getHeight());
	}

	@Test
	void enterTakesTheWholeScreen() throws Exception {
		CompletableFuture<CaptureResult> result = start();
		robot.keyPress(KeyEvent.VK_ENTER);
		robot.keyRelease(KeyEvent.VK_ENTER);
		CaptureResult r = result.get(10, TimeUnit.SECONDS);
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration().getBounds();
		assertTrue(r.isFullScreenCaptured());
		assertNull(r.getTitle());
		assertEquals(screen.width, r.getImage().getWidth());
		assertEquals(screen.height, r.getImage().getHeight());
	}

	@Test
	void escapeCancelsWithoutImage() throws Exception {
		CompletableFuture<CaptureResult> result = start();
		robot.keyPress(KeyEvent.VK_ESCAPE);
		robot.keyRelease(KeyEvent.VK_ESCAPE);
		CaptureResult r = result.get(10, TimeUnit.SECONDS);
		assertNull(r.getImage());
		assertFalse(r.isFullScreenCaptured());
	}
}
