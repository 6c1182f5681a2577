package com.lorromex.display;

/**
 * A window resized by a drag along an axis; an aspect-locked one grows by the negated offset.
 */
class ResizeHandle {
	DraggableWindow window;
	DraggableFrame.ResizeRect.Axis axis;
	boolean aspectLocked;

	ResizeHandle(DraggableWindow window, DraggableFrame.ResizeRect.Axis axis, boolean aspectLocked) {
		this.window = window;
		this.axis = axis;
		this.aspectLocked = aspectLocked;
	}
}
