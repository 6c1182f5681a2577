package com.lorromex.display;

import java.awt.event.InputEvent;

/**
 * Shows or leaves out the items the skin marks as advanced.
 */
class ToggleAdvancedHandler implements ItemAction {
	final ControlFrame frame;

	ToggleAdvancedHandler(ControlFrame frame) {
		this.frame = frame;
	}

	@Override
	public boolean performAction(ToolItem item, InputEvent event) {
		frame.advancedMode = !frame.advancedMode;
		item.setToggled(frame.advancedMode);
		frame.relayout();
		return true;
	}
}
