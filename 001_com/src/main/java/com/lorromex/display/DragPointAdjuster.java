/*
 * Converts a drag point into the frame's offset from where it would sit centered in the owner's
 * outer frame. With axis X or Y only that coordinate is replaced, and the other is kept from the
 * incoming point.
 */
package com.lorromex.display;

import java.awt.Point;

/**
 * This adjusts a drag translation so that it is relative to the rest position
 * of the component.
 */
class DragPointAdjuster implements DragPointTransform {
	DraggableFrame frame;
	DraggableFrame.ResizeRect.Axis axis = DraggableFrame.ResizeRect.Axis.ALL;
	
	final CaptureFrame owner;
	
	DragPointAdjuster(CaptureFrame cf, DraggableFrame df) {
		owner = cf;
		this.frame = df;
	}

	private DragPointAdjuster(CaptureFrame cf, DraggableFrame df, DraggableFrame.ResizeRect.Axis a) {
		owner = cf;
		this.frame = df;
		this.axis = a;
	}

	@Override
	public Point transform(Point p) {
		Point q = frame.getLocation3();
		
		Point r = owner.outerFrame.getLocation3();
		int w = owner.outerFrame.getWidth2()-owner.borderWidth*2;
		int h = owner.innerFrame.getHeight2();
		
		// Centered origin, e.g. r.x 100, outer width 220, border 10 gives w 200; a 40-wide frame
		// gives o.x 100+100+10-20 = 190.
		Point o = new Point(r.x+w/2+owner.borderWidth -frame.getWidth2()/2,
				            r.y+h/2+owner.borderWidth -frame.getHeight2()/2);
		Point zero = new Point(q.x-o.x,q.y-o.y);
		switch (axis) {
		case X:
			return new Point(zero.x, p.y);
		case Y:
			return new Point(p.x, zero.y);
		default:
			return zero;
		}
	}
}
