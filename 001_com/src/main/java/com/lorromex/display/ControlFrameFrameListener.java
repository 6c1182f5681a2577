/*
 * Hides the restart-pending window when a drag or resize of the control frame starts, and asks the
 * control frame to show it again on each drag update.
 */
package com.lorromex.display;

class ControlFrameFrameListener extends NoOpFrameListener {
    final ControlFrameV2 controlFrame;

	ControlFrameFrameListener(ControlFrameV2 controlFrameV2) {
		controlFrame = controlFrameV2;
	}

	@Override
	public void onDragStarted(DraggableFrame frame, boolean resizing) {
		if (controlFrame.restartPendingWindow != null)
			controlFrame.restartPendingWindow.setVisible(false);
	}

	@Override
	public void onDragUpdated(DraggableFrame frame, boolean resizing) {
		controlFrame.showRestartPendingWindow();
	}

}
