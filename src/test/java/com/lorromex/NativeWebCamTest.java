package com.lorromex;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.lorromex.common.TestDirs;

/**
 * Webcam capture, the Java side: each raw BGR picture that the native part hands in reaches the
 * sink as an image with its colours right; pictures faster than the frame rate, or while the sink
 * asks for none, are dropped. (libSOMNative's stand-in has no camera, so the camera itself never
 * starts.)
 */
class NativeWebCamTest {

	static ByteBuffer picture(int w, int h, int b, int g, int r) {
		ByteBuffer buf = ByteBuffer.allocateDirect(w * h * 3);
		for (int i = 0; i < w * h; i++)
			buf.put((byte) b).put((byte) g).put((byte) r);
		buf.clear();
		return buf;
	}

	@Test
	void picturesReachTheSinkAtTheFrameRate() throws Exception {
		TestDirs.appTmpDir();
		BlockingQueue<BufferedImage> frames = new ArrayBlockingQueue<>(10);
		boolean[] skip = new boolean[1];
		Native.startWebCamListener(new WebCamFrameSink() {
			public void writeFrame(long time, BufferedImage image) {
				frames.add(image);
			}

			public boolean isReady() {
				return skip[0];
			}

			public void close() {
			}
		}, 0, 10, 8, 6);
		try {
			ByteBuffer first = picture(8, 6, 0x10, 0x80, 0xf0), black = picture(8, 6, 0, 0, 0);
			long start = System.currentTimeMillis();
			Native.webCamPic(first, 1.0, 0, 8, 6);
			Native.webCamPic(black, 1.01, 0, 8, 6); // at once: too fast for 10 fps
			// The rate is kept by the clock: a machine that paused 66 ms between the two hands both on.
			boolean atOnce = System.currentTimeMillis() - start < 60;
			BufferedImage image = frames.poll(5, TimeUnit.SECONDS);
			assertNotNull(image, "no frame reached the sink");
			assertEquals(8, image.getWidth());
			assertEquals(0xf08010, image.getRGB(3, 2) & 0xffffff);

			Thread.sleep(120);
			assertTrue(!atOnce || frames.isEmpty(), "a picture faster than the frame rate was handed on");
			frames.clear();
			skip[0] = true;
			Native.webCamPic(picture(8, 6, 0, 0, 0), 1.2, 0, 8, 6); // the sink wants none now
			Thread.sleep(200);
			assertTrue(frames.isEmpty(), "a picture the sink did not ask for was handed on");
		} finally {
			Native.webCamListener = null; // stopWebCamListener would stop a camera, which the stand-in lacks
		}
	}
}
