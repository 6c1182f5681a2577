package com.lorromex.display;

import java.awt.event.InputEvent;

/**
 * Pauses the recorder for drawing on the capture area, or resumes it; the button shows the state.
 */
class ToggleAnnotateHandler implements ItemAction {
	final ControlFrame frame;

	ToggleAnnotateHandler(ControlFrame frame) {
		this.frame = frame;
	}

	@Override
	public boolean performAction(ToolItem item, InputEvent event) {
		if (frame.recorder.isPaused()) {
			frame.recorder.resume();
		} else {
			frame.recorder.pause();
		}
		item.setToggled(frame.recorder.isPaused());
		frame.renderControls();
		frame.draggableFrame.repaintWindow();
		return true;
	}
}
