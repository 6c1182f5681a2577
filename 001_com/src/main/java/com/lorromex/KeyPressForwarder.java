package com.lorromex;

class KeyPressForwarder implements Native.KeyListener {
	final MouseInputTracker tracker;

	KeyPressForwarder(MouseInputTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onKeyPress(int code, boolean shift, boolean ctrl, boolean alt) {
		// Native gives shift before control; KeyPress takes control, then shift, then alt.
		tracker.pendingKeys.offer(new KeyPress(code, ctrl, shift, alt));
	}
}
