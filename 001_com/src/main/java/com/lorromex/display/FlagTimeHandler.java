package com.lorromex.display;

import java.awt.event.InputEvent;

/**
 * Adds a mark at the playhead; the seek buttons and keys step between the marks.
 */
class FlagTimeHandler implements ItemAction {
	final ControlFrame frame;

	FlagTimeHandler(ControlFrame frame) {
		this.frame = frame;
	}

	@Override
	public boolean performAction(ToolItem item, InputEvent event) {
		frame.recorder.getItems().add(Long.valueOf(frame.position));
		frame.renderControls();
		frame.draggableFrame.repaintWindow();
		return true;
	}
}
