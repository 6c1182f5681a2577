/*
 * Drag listener that hides the owner's selection frame when any other frame starts dragging. It
 * shows the frame again on later drag updates, after calling prepareFocus, if capture is visible
 * and the owner is not frozen.
 */
package com.lorromex.display;

class FocusWatcher extends NoOpFrameListener {
	final CaptureFrame owner;

	FocusWatcher(CaptureFrame owner) {
		this.owner = owner;
	}

	@Override
	public void onDragStarted(DraggableFrame frame, boolean major) {
		if (owner.display.getState() == ScreencastFrameDisplay.State.capture)
			return;
		if (frame != owner.selectionFrame)
			owner.selectionFrame.setVisible2(false);
	}

	@Override
	public void onDragUpdated(DraggableFrame frame, boolean major) {
		// Updates change nothing during capture or play.
		if (owner.display.getState() == ScreencastFrameDisplay.State.capture
				|| owner.display.getState() == ScreencastFrameDisplay.State.play)
			return;
		if (frame != owner.selectionFrame
				&& owner.isCaptureVisible() && !owner.frozen) {
			owner.prepareFocus();
			owner.selectionFrame.setVisible2(true);
		}
	}
}
