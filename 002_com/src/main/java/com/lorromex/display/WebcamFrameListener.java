package com.lorromex.display;

import com.lorromex.WebCamFrameSink;
import com.lorromex.FrameWriter;
import com.lorromex.common.Log;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

class WebcamFrameListener implements WebCamFrameSink {
	final ScreencastDisplay owner;
	
	WebcamFrameListener(ScreencastDisplay owner) {
		this.owner = owner;
	}
	
	/**
	 * Errors are logged and swallowed so one bad frame does not stop later frames.
	 */
	public void writeFrame(BufferedImage image, int videoFrameCount) {
		try {
			if (owner.webCamIndex == -1) return;
			BufferedImage scaledImage = FrameWriter.scaleImageWithHint(image, owner.webCamSize, false, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
			boolean isWindowVisible = owner.eventHandler.handleFrame(scaledImage, videoFrameCount);
			if (owner.settings.getState() != ScreencastFrameDisplay.State.pause) {
				owner.webCamActive = false;
			}
			// Nothing is shown in play, or in pause while webCamActive is set. Every other state
			// clears webCamActive. Capture with a hidden window, and pause, are shown as setup.
			if (owner.settings.getState() != ScreencastFrameDisplay.State.play
					&& (owner.settings.getState() != ScreencastFrameDisplay.State.pause || !owner.webCamActive)) {
				ScreencastFrameDisplay.State state = (ScreencastFrameDisplay.State) owner.settings.getState();
				if (state == ScreencastFrameDisplay.State.capture && !isWindowVisible) state = ScreencastFrameDisplay.State.setup;
				if (state == ScreencastFrameDisplay.State.pause) state = ScreencastFrameDisplay.State.setup;
				owner.webCam.showFrame(scaledImage, state);
			}
		} catch (Exception e) {
			Log.error("Ignoring error with webcam frame.", e);
		}
	}

	/** The webcam listener hands each frame with the time it was taken; the recorder wants its age. */
	public void writeFrame(long frameTime, BufferedImage image) {
		writeFrame(image, (int) (System.currentTimeMillis() - frameTime));
	}

	/** Frames are taken whenever they come: the listener drops none for this sink. */
	public boolean isReady() {
		return false;
	}

	/** Nothing is held between frames. */
	public void close() {
	}
}
