package com.lorromex;

/**
 * Queues each native key press on the tracker, which attaches it to its next mouse frame.
 */
class KeyStateAdapter implements Native.KeyListener {
	final MouseFrameTracker tracker;

	KeyStateAdapter(MouseFrameTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onKeyPress(int code, boolean shift, boolean ctrl, boolean alt) {
		// Native gives shift before control; KeyPress takes control, then shift, then alt.
		tracker.extraEvents.offer(new KeyPress(code, ctrl, shift, alt));
	}
}
