/*
 * Control listener whose action, for any item and event, toggles the control frame's webcam-only
 * mode and reports the click as handled by returning true.
 */
package com.lorromex.display;

import java.awt.event.InputEvent;

class ControlActionHandler implements ControlListener{
	
	final ControlFrame controlFrame;

	
	ControlActionHandler(ControlFrame controlFrame){
		this.controlFrame = controlFrame;
	}
	
	@Override
	public boolean performAction(ToolItem toolItem, InputEvent inputEvent)
    {
        controlFrame.toggleWebCamOnly();
        return true;
    }

}
