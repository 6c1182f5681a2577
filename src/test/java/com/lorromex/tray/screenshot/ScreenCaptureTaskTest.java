package com.lorromex.tray.screenshot;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The screenshot overlay's grab of the selected area, which the waiting capture call reads. */
class ScreenCaptureTaskTest {

	@Test
	void failedGrabReleasesTheWaiterWithTheException() throws Exception {
		CountDownLatch latch = new CountDownLatch(1);
		Exception[] exceptions = new Exception[1];
		CaptureSetupTask setup = new CaptureSetupTask(new ScreenshotCaptureJFrame(), latch, new String[1],
				new Boolean[] { false }, new Boolean[] { false }, new BufferedImage[1], new Rectangle[1], exceptions);
		new ScreenCaptureTask(new SelectionListener(setup), new Rectangle(0, 0, 0, 0)).execute();
		assertTrue(latch.await(5, TimeUnit.SECONDS), "capture call never released");
		assertInstanceOf(IllegalArgumentException.class, exceptions[0]);
	}
}
