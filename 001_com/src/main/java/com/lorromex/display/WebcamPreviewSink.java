/*
 * Receives webcam frames and scales each one to the preview size when the sizes differ. Each frame
 * is offered to the camera dispatcher, then queued for the on-screen preview except during
 * playback. Nothing is done while webCamIndex is -1. The scaled buffer is reused across frames and
 * dropped once frames already match the size, and an error in any frame is logged and skipped.
 */
package com.lorromex.display;

import com.lorromex.TimedFrameSink;
import com.lorromex.Native;
import com.lorromex.Native.Resizer;
import com.lorromex.common.DebugLog;
import com.lorromex.display.ScreencastFrameDisplay.State;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;

class WebcamPreviewSink implements TimedFrameSink 
{
	final ModControlsV2 owner;
    final Dimension size;
    Resizer resizer;
	BufferedImage scaledImage;

	WebcamPreviewSink(ModControlsV2 owner, Dimension size)
	{
		this.owner = owner;
		this.size = size;
		// The native resizer is held until close releases it, so close must be the last call.
		this.resizer = Native.createResizer();
	}

	public void writeFrame(long time, BufferedImage image)
	{
		try 
		{
			if (this.owner.webCamIndex == -1)
			{
				return;
			}
			
			if (!this.size.equals(new Dimension(image.getWidth(), image.getHeight()))) 
			{
				if ((this.scaledImage == null) || (this.size.width != this.scaledImage.getWidth()) || (this.size.height != this.scaledImage.getHeight()))
				{
					this.scaledImage = new BufferedImage(this.size.width, this.size.height, image.getType());
				}
				
				this.resizer.resize(image, this.scaledImage);
			}
			else if (this.scaledImage != null) 
			{
				this.scaledImage = null;
			}
			
			BufferedImage toDisplay = this.scaledImage != null ? this.scaledImage : image;
			boolean dispatched = this.owner.cameraDispatcher.offerFrame(time, toDisplay);
			
			// Outside pause, previewPending is cleared; in pause it stays as it was, and frames
			// are displayed only while it is false.
			if (this.owner.properties.getState() != State.pause)
			{
				this.owner.previewPending = false;
			}
			
			if ((this.owner.properties.getState() != State.play) && ((this.owner.properties.getState() != State.pause) || (!this.owner.previewPending)))
			{
				State state = (State)this.owner.properties.getState();
				
				// A capture frame that the dispatcher refused is shown as setup, and pause frames
				// are always shown as setup.
				if ((state == State.capture) && (!dispatched))
				{
					state = State.setup;
				}
				
				if (state == State.pause)
				{
					state = State.setup;
				}
				
				EventQueue.invokeLater(new FrameDisplayRunnable(this, toDisplay, state));
			}
		}
		catch (Exception ex) 
		{
			DebugLog.warn("Ignoring error with webcam frame.", ex);
		}
	}

	public boolean isReady() 
	{
		return this.owner.properties.getState() == State.play;
	}

	public void close() 
	{
		if (this.resizer != null) 
		{
			this.resizer.release();
			this.resizer = null;
		}
	}
}
