/*
 * Maps a point for a window attached to a resize. It measures how far the window sits from the
 * spot where it would be centred: across the main window's width less two margins, and down the
 * source window's height, both inset by the margin. It then returns that offset on the chosen axis
 * and keeps the given point's other component.
 */
package com.lorromex.display;

import com.lorromex.display.DraggableFrame.ResizeRect;
import com.lorromex.display.DraggableFrame.ResizeRect.Axis;

import java.awt.Point;

class OffsetCalculator implements PointMapper {
	DraggableWindow window;
	
	Axis axis = ResizeRect.Axis.ALL;
	
	final DisplayState owner;
	
	OffsetCalculator(DisplayState owner, DraggableWindow window) {
		this.owner = owner;
		this.window = window;
	}
	
	private OffsetCalculator(DisplayState owner, DraggableWindow window, Axis axis) {
		this.owner = owner;
		this.window = window;
		this.axis = axis;
	}
	
	public Point mapPoint(Point point) {
		Point current = window.getLocationOnScreen2();
		Point anchor = owner.mainWindow.getLocationOnScreen2();
		int w = owner.mainWindow.getWidth2() - owner.margin * 2;
		int h = owner.sourceWindow.getHeight2();
		int x = anchor.x;
		int y = anchor.y;
		// Example: anchor x 0, margin 10, main width 420 gives w 400; a window 100 wide centres at
		// 10+200-50=160.
		x += owner.margin + w / 2 - window.getWidth2() / 2;
		y += owner.margin + h / 2 - window.getHeight2() / 2;
		Point realAnchor = new Point(x, y);
		Point offset = new Point(current.x - realAnchor.x, current.y - realAnchor.y);
		switch (axis) {
		case X:
			return new Point(offset.x, point.y);
		case Y:
			return new Point(point.x, offset.y);
		default:
			return offset;
		}
	}
}
