package com.lorromex.display;

/**
 * A second layout pass, queued on Mac when the first one changed the bar width.
 */
class MacRelayoutTask implements Runnable {
	final ControlFrame frame;

	MacRelayoutTask(ControlFrame frame) {
		this.frame = frame;
	}

	@Override
	public void run() {
		frame.relayout();
	}
}
