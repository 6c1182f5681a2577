package com.lorromex.display;

/**
 * A frame listener that hears a window's drag as losing the focus and the end of the drag as
 * getting it back. The window is passed when it is an overlay window, else null.
 */
public abstract class WindowFocusHandler implements FrameListener {

	public abstract void onFocusLost(OverlayWindow frame, boolean temporary);

	public abstract void onFocusGained(OverlayWindow frame, boolean temporary);

	@Override
	public void onDragStarted(DraggableFrame frame, boolean modify) {
		onFocusLost(frame instanceof OverlayWindow ? (OverlayWindow) frame : null, modify);
	}

	@Override
	public void onDragEnded(DraggableFrame frame, boolean modify) {
		onFocusGained(frame instanceof OverlayWindow ? (OverlayWindow) frame : null, modify);
	}

	@Override
	public void onDragUpdated(DraggableFrame frame, boolean modify) {
		// Only the start and the end of a drag change the focus.
	}
}
