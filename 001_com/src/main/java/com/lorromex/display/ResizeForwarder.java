package com.lorromex.display;

import com.lorromex.PositionListener;

/**
 * Passes the recorder's frame-rate updates to the frame-rate item, when the bar has one.
 */
class ResizeForwarder implements PositionListener {
	final ControlFrame frame;

	ResizeForwarder(ControlFrame frame) {
		this.frame = frame;
	}

	@Override
	public void onPositionChanged(int x, int y) {
		if (frame.fpsTask != null) {
			frame.fpsTask.onPositionChanged(x, y);
		}
	}
}
