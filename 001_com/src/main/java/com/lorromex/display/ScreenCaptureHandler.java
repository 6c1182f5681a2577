/*
 * Takes a screenshot of the capture region with java.awt.Robot and hands it to the recorder. The
 * region is hidden for the capture so it does not appear in the image, and shown again after the
 * capture or after an AWTException; the action returns true either way.
 */
package com.lorromex.display;

import com.lorromex.common.Logger3;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;

class ScreenCaptureHandler implements ControlListener {

	final ControlFrame controlFrame;

	ScreenCaptureHandler(ControlFrame controlFrame)
	{
	    super();
	    this.controlFrame = controlFrame;
	}
	
	@Override
	public boolean performAction(ToolItem toolItem, InputEvent inputEvent)
    {
        try 
        {
            Rectangle rectangle = controlFrame.captureFrame.getRegion();
            controlFrame.captureFrame.setRegionVisible(false);
            controlFrame.recorder.addScreenshot((new Robot()).createScreenCapture(rectangle));
            controlFrame.captureFrame.setRegionVisible(true);
        } catch (AWTException awtException) {
            Logger3.error("Failed to capture screen.");
            controlFrame.captureFrame.setRegionVisible(true);
        } 
        return true;
    }

}
