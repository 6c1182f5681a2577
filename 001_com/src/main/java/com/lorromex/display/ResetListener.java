/*
 * Drag listener that resets the owning capture frame whenever any drag starts.
 */
package com.lorromex.display;

class ResetListener extends NoOpFrameListener {
	final CaptureFrame owner;

	ResetListener(CaptureFrame owner) {
		this.owner = owner;
	}

	@Override
	public void onDragStarted(DraggableFrame frame, boolean major) {
		this.owner.reset();
	}
}
