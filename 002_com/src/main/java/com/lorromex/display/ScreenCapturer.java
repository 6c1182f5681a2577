package com.lorromex.display;

import com.lorromex.common.Log;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;

class ScreenCapturer implements Action {

	final ScreencastDisplay window;

	ScreenCapturer(ScreencastDisplay display) {
		window = display;
	}

	public void invoke(ButtonItem i) {
		try {
			Rectangle bounds = window.captureFrame.getBounds();
			// Capturing is off during the Robot screenshot. On AWTException a warning is logged
			// and capturing is turned on again.
			window.captureFrame.setCapturing(false);
			Robot robot = new Robot();
			BufferedImage img = robot.createScreenCapture(bounds);
			window.eventHandler.setScreenImage(img);
			window.captureFrame.setCapturing(true);
		}
		catch (AWTException e) {
			Log.warn("Failed to capture screen.");
			window.captureFrame.setCapturing(true);
		}
	}

}
