/*
 * Captures screen images on a self-paced schedule and hands each one to a FrameSink as a
 * TimedImage, tuning the capture rate as it goes. setPosition runs an EventLatencyTask on the AWT
 * event thread and waits for it to finish. captureAt takes the image, drops empty, failed and
 * countdown frames, writes the rest, then recomputes currentFps and sets nextTime, which
 * getPosition reports as the next capture time. The rate moves between minFps and maxFps, and
 * maxFps itself falls when grabbing runs slow. The static forcedImage, countdownPixel and sizeHint
 * are shared by every instance.
 */
package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.RollingAverage;
import com.lorromex.common.Usage;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class FrameCapturer implements PlaybackPosition {
	/**
	 * captureAt compares the grabbed image with emptyImage by identity and returns without writing
	 * a frame when they match.
	 */
	public static final BufferedImage emptyImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
	public static final BufferedImage blankImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
	static final Dimension sizeHint = new Dimension();
	private static final BufferedImage sizedPlaceholder = new PlaceholderImage(1,1,BufferedImage.TYPE_INT_RGB);
	/**
	 * Every call returns the same instance, and the size lives only in the shared static sizeHint,
	 * so it holds whatever size the latest call passed.
	 */
	public static BufferedImage placeholderFor(int w, int h) {
		sizeHint.width = w;
		sizeHint.height = h;
		return sizedPlaceholder;
	}
	
	public static boolean isPlaceholder(Image i) {
		return i == sizedPlaceholder;
	}

	/**
	 * Matches by identity with blankImage only, so another 1x1 image with the same pixels is not
	 * reported as empty.
	 */
	public static boolean isEmptyImage(Image i) {
		return i == blankImage;
	}

	private static int DEFAULT_FPS = 10;

	/*
	 * When set, this image is recorded instead of capturing the screen.
	 */
	private static BufferedImage forcedImage;
	/**
	 * Null turns the countdown check off; once set, it stays in force only until the first
	 * captured frame whose top-left pixel differs.
	 */
	private static Integer countdownPixel;

	public static void setForcedImage(BufferedImage i) {
		forcedImage = i;
	}

	public static void setCountdownPixel(int pixel) {
		countdownPixel = pixel;
	}

	private long nextTime;
	private float currentFps;
	private int minFps;
	private int maxFps;
	private RollingAverage fpsAverager;
	private long lastPos;
	private FrameSink frameWriter;
	private int framesSinceCheck = 0;
	private int newFramesCount = 0;
	private long lastAdjustPos = 0;
	private PositionListener fpsListener;
	private ScreenGrabber grabber;

	/**
	 * The rate starts at the fixed minimum of 10 and may climb to fps. When fps is below 10,
	 * maxFps starts below minFps, and the maxFps decrement in captureAt never runs.
	 */
	public FrameCapturer(ScreenGrabber grabber, int fps, FrameSink frameWriter, long nextTime) {
		this.minFps = FrameCapturer.DEFAULT_FPS;
		this.maxFps = fps;
		this.currentFps = minFps;
		this.frameWriter = frameWriter;
		this.fpsAverager = new RollingAverage(12);
		this.grabber = grabber;
		this.nextTime = nextTime;
	}

	public void setFpsListener(PositionListener l) {
		this.fpsListener = l;
	}

	@Override
	public long getPosition() {
		return nextTime;
	}

	int pendingCount = 0;
	long lastCaptureTime = 0;
	long lastSkipTime = 0;
	boolean interrupted = false;

	@Override
	public void setPosition(long p) {
		long startTime = System.currentTimeMillis();

		try {
			EventQueue.invokeAndWait(new EventLatencyTask(this, startTime, p));
		} catch (InterruptedException ex) {
			// Setting nextTime to -1 makes getPosition report -1 after the interrupt.
			interrupted = true;
			nextTime = -1;
			Logger3.info("Interrupted while waiting to run capture screen task.");
		} catch (Exception ex) {
			Logger3.error("Failed to wait for capture to happen in event thread.",
					ex);
		}
	}

	public void captureAt(long pos) {
		long start = System.currentTimeMillis();
		BufferedImage i = null;
		// A ready ReadyImageSource makes the call return before nextTime is updated, so the
		// position stays where it was.
		if((grabber instanceof ReadyImageSource)&&((ReadyImageSource)grabber).isReady()) {
			Logger3.info("Told to skip image capture.");
			return;
		}
		if (forcedImage == null) {
			try {
				i = grabber.getImage();
			} catch (OutOfMemoryError ex) {
				// An out-of-memory failure is folded into the null case below, so the capture is
				// skipped with a warning.
				i = null;
			}
		} else {
			i = forcedImage;
		}
		long getImageElapsed = System.currentTimeMillis() - start;
		if (i == emptyImage) {
			return;
		} else if (i == null) {
			Logger3.warn("Out Of Memory on capture so skiping capture.");
			return;
		}

		// Compares the grab time with the frame interval. At 10 fps the interval is 100 ms, so a
		// 250 ms grab gives 150 > 100 and lowers maxFps by one, at most once per 5000 of position.
		if (getImageElapsed - 1000/currentFps > 100) {
			if (pos - lastAdjustPos > 5000) {
				if (maxFps > minFps) {
					maxFps--;
				}

				lastAdjustPos = pos;
				Logger3.info("--- rm: " + maxFps + " (pos: " + pos + " diff: "
						+ (getImageElapsed - (int)(1000/currentFps)) + " it: "
						+ getImageElapsed + ")");

			}
		}

		// Test for count-down frame.
		if (i != sizedPlaceholder && countdownPixel != null) {
			// Only the pixel at (0,0) is compared with countdownPixel.
			if (i.getRGB(0, 0) == countdownPixel) {
				Logger3.info("Found count down frame in capture so ignoring (pos: "
						+ pos + ")");
				return;
			} else {
				countdownPixel = null;
			}
		}

		long startWriteTime = System.currentTimeMillis();
		boolean newFrame = false;
		try {
			newFrame = frameWriter.writeFrame(new TimedImage(i, pos)) == 0;
		} catch (OutOfMemoryError ex) {
			// A failed write returns before nextTime and the rate counters are updated.
			Logger3.info("Out Of Memory on write so skiping capture.");
			return;
		}
		long writeElapsed = System.currentTimeMillis() - startWriteTime;
		float rate = currentFps;
		// The measured rate treats positions as milliseconds, as nextTime does: a 100 gap from the
		// previous capture adds 10 fps to the average. The first frame and repeated positions are
		// skipped, so no division by zero occurs.
		if (lastPos != 0 && pos != lastPos) {
			float instantFps = 1000f / ((pos - lastPos));
			fpsAverager.add(instantFps);
			rate = fpsAverager.getAverage();
		}

		long endTime = System.currentTimeMillis();
		long drawElapsed = endTime - start;
		framesSinceCheck++;
		if (newFrame) {
			newFramesCount++;
		}

		// Rate checks run once more than currentFps/4 frames have passed; at 10 fps that is every
		// 3 frames.
		if (framesSinceCheck > currentFps / 4f) {
			float oldRate = currentFps;
			// A batch in which no write returned 0 raises the rate by 2, capped at maxFps. A batch
			// with more than one such write lowers it by 1, floored at minFps.
			if (newFramesCount == 0) {
				currentFps = Math.min(currentFps + 2, maxFps);
			}

			if (newFramesCount > 1) {
				currentFps = Math.max(currentFps - 1, minFps);
			}

			if (oldRate != currentFps) {
				Logger3.info("--- r: " + currentFps + " lr: " + rate + " t: "
						+ drawElapsed + " w: " + 1000f / currentFps + " it: "
						+ getImageElapsed + " wt: " + writeElapsed + " n: "
						+ framesSinceCheck + " nc: " + newFramesCount);

				if (fpsListener != null) {
					fpsListener.onPositionChanged((int) rate, maxFps);
				}
				Usage.Capture.current().screenFPS.addSample((int)rate);
				Usage.Capture.current().screenWantFPS.addSample((int)currentFps);
			}

			newFramesCount = 0;
			framesSinceCheck = 0;
		}

		// At 10 fps the next capture is scheduled 100 after this one; the int cast drops any
		// fraction, so 3 fps gives 333.
		nextTime = pos + (int)(1000/currentFps);
		lastPos = pos;
	}
	/**
	 * The sink is finished before the grabber is released.
	 */
	@Override
	public void release() {
		frameWriter.finish();
		grabber.release();
	}
}
