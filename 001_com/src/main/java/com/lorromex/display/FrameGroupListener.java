package com.lorromex.display;


class FrameGroupListener extends NoOpFrameListener {
	final CaptureFrame owner;

	FrameGroupListener(CaptureFrame owner) {
		this.owner = owner;
	}

	@Override
	public void onDragStarted(DraggableFrame frame, boolean major) {
		// The resize handles are hidden; on a major drag the dragged one stays shown. The frames
		// that carry a minor drag are not among them: hidden, a frame loses its listening panel.
		for (DraggableFrame testFrame : this.owner.draggableFrames) {
			if (major && testFrame == frame) {
				continue;
			}
			testFrame.showWindow(false, false);
		}
	}

	@Override
	public void onDragUpdated(DraggableFrame frame, boolean major) {
		// Frames are not re-shown while capture is hidden or the owner is suspended.
		if (!this.owner.isCaptureVisible() || this.owner.suspended)
			return;
		this.owner.prepareDrag();
		for (DraggableFrame testFrame : this.owner.frames) {
			if (major && testFrame == frame) {
				continue;
			}
			testFrame.setVisible2(true);
		}
	}
}
