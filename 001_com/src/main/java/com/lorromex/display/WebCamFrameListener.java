package com.lorromex.display;

import com.lorromex.FrameConsumer;
import com.lorromex.TimedValue;
import com.lorromex.display.ScreencastFrameDisplay.State;

import java.awt.image.BufferedImage;

class WebCamFrameListener implements FrameConsumer 
{
	final ModControlsV2 owner;

	WebCamFrameListener(ModControlsV2 owner) 
	{
		this.owner = owner;
	}

	public void accept(TimedValue value) 
	{
		// A null value clears the pending flag, and a null image blanks the preview.
		if (value == null) 
		{
			this.owner.previewPending = false;
			
			return;
		}
		
		if (value.getValue() == null) 
		{
			this.owner.webCamPreview.setHiddenOverlay(true);
			
			return;
		}
		
		this.owner.webCamPreview.setHiddenOverlay(false);
		State state = (State)this.owner.properties.getState();
		
		// Outside play, a shown frame is flagged pending. The preview sink checks this flag while
		// paused.
		if (state != State.play)
		{
			this.owner.previewPending = true;
		}

		this.owner.webCamPreview.pushFrame((BufferedImage)value.getValue(), state);
	}
}
