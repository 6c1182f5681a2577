package com.lorromex.display;

import java.awt.event.InputEvent;

/**
 * The settings button: asks the recorder to show its settings next to the button.
 */
class ConfigAction implements ItemAction {
	final ControlFrame frame;

	ConfigAction(ControlFrame frame) {
		this.frame = frame;
	}

	@Override
	public boolean performAction(ToolItem item, InputEvent event) {
		frame.recorder.showItem("config", item);
		return true;
	}
}
