package com.lorromex.display;

import com.lorromex.FrameConsumer;
import com.lorromex.TimedValue;

import java.awt.image.BufferedImage;

/**
 * Shows the webcam frames the recorder hands back in the control bar's webcam preview, drawn
 * for the display's current state.
 */
class WebCamPreviewConsumer implements FrameConsumer {
	final ControlFrame frame;

	WebCamPreviewConsumer(ControlFrame frame) {
		this.frame = frame;
	}

	@Override
	public void accept(TimedValue value) {
		PreviewWindow preview = frame.webCamWindow;
		if (preview != null && value.getValue() instanceof BufferedImage) {
			preview.pushFrame((BufferedImage) value.getValue(), (ScreencastFrameDisplay.State) frame.display.getState());
		}
	}
}
