package com.lorromex;

class KeyPressForwarder implements Native$KeyListener {
	final MouseInputTracker tracker;

	KeyPressForwarder(MouseInputTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onKeyPress(int code, boolean ctrl, boolean alt, boolean shift) {
		// KeyPress takes shift before alt, the reverse of this method's parameter order.
		tracker.pendingKeys.offer(new KeyPress(code, ctrl, shift, alt));
	}
}
