/*
 * Converts each point a Draw supplies by passing it to the owning DrawingOverlay's parent
 * restorePoint.
 */
package com.lorromex.edit.overlay.dim;

import com.lorromex.common.ValueConverter;

import java.awt.Point;

class DrawPointTransform implements ValueConverter {
	
	final DrawListOverlay owner;
	
	DrawPointTransform(DrawListOverlay owner) {
		this.owner = owner;
	}
	
	public Point transformPoint(Point pt) {
		return owner.overlay.getParent().restorePoint(pt);
	}

	@Override
	public Object convert(Object input) {
		return transformPoint((Point)input);
	}

}
