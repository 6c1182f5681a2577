package com.lorromex.display;

import java.awt.event.InputEvent;

class CancelHandler implements ControlListener {

	final ControlFrame controlFrame;

	CancelHandler(ControlFrame controlFrame)
    {
        super();
        this.controlFrame = controlFrame;
	}
	
	@Override
	public boolean performAction(ToolItem toolItem, InputEvent inputEvent)
    {
        // The recorder is deactivated before asking for confirmation; a "no" answer does not
        // reactivate it.
        controlFrame.recorder.setActive(false);
        toolItem.showTip(new ConfirmDialogCallback(this, toolItem));
        return true;
    }

}
