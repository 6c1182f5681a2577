/*
 * Holds a DraggableFrame and a resize axis, plus an optional flag that stays false when the
 * two-argument constructor is used.
 */
package com.lorromex.display;

class ResizeRectConfig
{
	DraggableFrame frame;
	DraggableFrame.ResizeRect.Axis axis;
	
	ResizeRectConfig(DraggableFrame frame, DraggableFrame.ResizeRect.Axis axis)
	{
		this.frame = frame;
		this.axis = axis;
	}

	boolean flag;

	ResizeRectConfig(DraggableFrame frame, DraggableFrame.ResizeRect.Axis axis, boolean flag)
	{
		this.frame = frame;
		this.axis = axis;
		this.flag = flag;
	}
}
