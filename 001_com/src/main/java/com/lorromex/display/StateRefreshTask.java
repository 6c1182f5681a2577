package com.lorromex.display;

/**
 * Redraws the control bar after a state change.
 */
class StateRefreshTask implements Runnable {
	final ControlFrame frame;

	StateRefreshTask(ControlFrame frame) {
		this.frame = frame;
	}

	@Override
	public void run() {
		frame.renderControls();
		frame.draggableFrame.repaintWindow();
	}
}
