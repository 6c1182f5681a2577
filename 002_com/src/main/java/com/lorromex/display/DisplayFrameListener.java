package com.lorromex.display;

import com.lorromex.FrameConsumer;
import com.lorromex.MediaFrame;

import java.awt.image.BufferedImage;

class DisplayFrameListener implements FrameConsumer {

	final ScreencastDisplay window;

	DisplayFrameListener(ScreencastDisplay display) {
		window = display;
	}

	/**
	 * A null frame marks the webcam inactive. Frames in the play state update the image without
	 * setting webCamActive.
	 */
	public void onFrame(MediaFrame frame) {
		if (frame == null) {
			window.webCamActive = false;
		}
		else {
			ScreencastFrameDisplay.State state = (ScreencastFrameDisplay.State)window.settings.getState();
			if (state != ScreencastFrameDisplay.State.play)
				window.webCamActive = true;
			
			window.webCam.update((BufferedImage)frame.getImage(),state);			
		}
	}
	
}
