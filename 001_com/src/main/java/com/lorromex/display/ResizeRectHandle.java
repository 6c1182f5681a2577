/*
 * Pairs a DraggableFrame and a resize axis with a PointTransform. The two-argument constructor
 * supplies an IdentityPointTransform, so points pass through unchanged unless another transform is
 * given.
 */
package com.lorromex.display;

class ResizeRectHandle {
	DraggableFrame frame;
	DraggableFrame.ResizeRect.Axis axis;
	PointTransform pointTransform;
	
	ResizeRectHandle(DraggableFrame frame, DraggableFrame.ResizeRect.Axis axis, PointTransform pt) {
		this.frame = frame;
		this.axis = axis;
		this.pointTransform = pt;
	}
	
	ResizeRectHandle(DraggableFrame frame, DraggableFrame.ResizeRect.Axis axis) {
		this.frame = frame;
		this.axis = axis;
		pointTransform = new IdentityPointTransform(this);;
	}
}
