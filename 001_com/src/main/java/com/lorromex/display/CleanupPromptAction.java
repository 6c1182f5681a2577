package com.lorromex.display;

import java.awt.event.InputEvent;

/**
 * Takes the record button's place when recording isn't enabled: asks whether to delete the
 * invalid recording and exit, or delete it and start over.
 */
class CleanupPromptAction implements ItemAction {
	final ControlFrame frame;

	CleanupPromptAction(ControlFrame frame) {
		this.frame = frame;
	}

	@Override
	public boolean performAction(ToolItem item, InputEvent event) {
		item.showTip(new CleanupChoiceHandler(frame));
		return true;
	}
}
