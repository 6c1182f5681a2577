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
	public boolean performAction(ToolItem controlitem, InputEvent inputevent)
    {
        // The recorder is deactivated before asking for confirmation; a "no" answer does not
        // reactivate it.
        controlFrame.recorder.setActive(false);
        controlitem.showTip(new ConfirmDialogCallback(this, controlitem));
        return true;
    }

}
