/*
 * Detaches the given drag listener when the display enters setup, or enters pause while not
 * annotating, and syncs frame visibility with capture visibility. In every other state it attaches
 * the listener.
 */
package com.lorromex.display;

class StateChangeHandler implements ScreencastStateSource<ScreencastFrameDisplay.State> {
	final CaptureFrame owner;
	final DraggableFrameListener listener;

	StateChangeHandler(CaptureFrame owner, DraggableFrameListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onStateChanged(ScreencastFrameDisplay.State state) {
		if (state == ScreencastFrameDisplay.State.setup || (state == ScreencastFrameDisplay.State.pause
				&& this.owner.display.getExceptional() != ScreencastFrameDisplay.Exceptional.annotating)) {
			this.owner.removeListener(this.listener);
			this.owner.setFramesVisible(this.owner.isCaptureVisible());
		} else {
			this.owner.addListener(this.listener);
		}
	}
}
