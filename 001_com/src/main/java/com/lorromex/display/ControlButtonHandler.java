package com.lorromex.display;

import java.awt.event.InputEvent;

/**
 * A control bar button that asks the recorder to show the control its skin names by controlId.
 */
class ControlButtonHandler implements ItemAction {
	final ControlFrame frame;
	final String controlId;

	ControlButtonHandler(ControlFrame frame, String controlId) {
		this.frame = frame;
		this.controlId = controlId;
	}

	@Override
	public boolean performAction(ToolItem item, InputEvent event) {
		frame.recorder.showItem(controlId, item);
		return true;
	}
}
