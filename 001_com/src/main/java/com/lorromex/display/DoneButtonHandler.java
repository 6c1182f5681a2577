/*
 * Handles the Done button: outside the setup state, when checkRecordPermission returns true for
 * the item, the click is only logged and ignored; in the setup state or when that check returns
 * false, recording is stopped. Both paths return true.
 */
package com.lorromex.display;

import com.lorromex.common.Logger3;

import java.awt.event.InputEvent;

class DoneButtonHandler implements ControlListener {

	final ControlFrame controlFrame;

	DoneButtonHandler(ControlFrame controlFrame)
    {
        super();
        this.controlFrame = controlFrame;
	}
	
	@Override
	public boolean performAction(ToolItem toolItem, InputEvent inputEvent)
    {
    	if(controlFrame.display.getState() != com.lorromex.display.ScreencastFrameDisplay.State.setup && controlFrame.checkRecordPermission(toolItem))
        {
            Logger3.log("==== User clicked Done button but we have invalid recording so ignoring");
            return true;
        } else
        {
            controlFrame.stopRecording();
            return true;
        }
    }
}
