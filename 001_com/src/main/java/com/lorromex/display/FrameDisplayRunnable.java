/*
 * Runs on the event queue and hands one webcam frame and its display state to the preview, doing
 * nothing if no preview exists when it runs.
 */
package com.lorromex.display;

import com.lorromex.display.ScreencastFrameDisplay.State;

import java.awt.image.BufferedImage;

class FrameDisplayRunnable implements Runnable
{
	final BufferedImage image;
	final State state;
	final WebcamPreviewSink listener;

	FrameDisplayRunnable(WebcamPreviewSink listener, BufferedImage image, State state)
	{
		this.listener = listener;
		this.image = image;
		this.state = state;
	}

	public void run()
	{
		if (this.listener.owner.webCamPreview == null)
		{
			return;
		}
		
		this.listener.owner.webCamPreview.pushFrame(this.image, this.state);
	}
}
