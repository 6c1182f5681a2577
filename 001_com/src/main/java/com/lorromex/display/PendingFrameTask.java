/*
 * Carries one frame pushed from another thread onto the event thread and renders it there. It
 * always counts itself as processed, even when the window is closed or rendering throws, so
 * pushFrame can queue the next frame.
 */
package com.lorromex.display;

import com.lorromex.display.ScreencastFrameDisplay.State;

import java.awt.image.BufferedImage;

class PendingFrameTask implements Runnable {

	PendingFrameTask(PreviewWindow after, BufferedImage p, State newState, boolean shouldCenter) {
		preview = after;
		image = p;
		state = newState;
		centerOnFrame = shouldCenter;
	}

	final PreviewWindow preview;
	final BufferedImage image;
	final State state;
	final boolean centerOnFrame;

	@Override
	public void run() {
		try {
			if (preview.closed)
				return;
			preview.renderFrame(image, state, centerOnFrame);
		}
		catch(Exception e) {
			// a frame that fails to render is dropped
		}
		preview.processedFrames++;
	}

}
