package com.lorromex.display;

import java.util.List;

class FrameGroupListener extends NoOpFrameListener {
	final CaptureFrame owner;

	FrameGroupListener(CaptureFrame owner) {
		this.owner = owner;
	}

	@Override
	public void onDragStarted(DraggableFrame frame, boolean major) {
		// On a major drag the dragged frame stays shown. On a minor drag every frame, including
		// the dragged one, is hidden.
		for (DraggableFrame testFrame : (List<DraggableFrame>) this.owner.frames) {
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
		for (DraggableFrame testFrame : (List<DraggableFrame>) this.owner.frames) {
			if (major && testFrame == frame) {
				continue;
			}
			testFrame.setVisible2(true);
		}
	}
}
