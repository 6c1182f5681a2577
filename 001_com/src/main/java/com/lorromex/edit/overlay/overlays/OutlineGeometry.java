package com.lorromex.edit.overlay.overlays;

import com.lorromex.awt.DecoratedPath;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;

/**
 * Holds a shape together with its stroked outline. For closed shapes the
 * outline is kept inside the shape: a stroke of twice the width is clipped to
 * the shape's area.
 */
public class OutlineGeometry {
    public final Shape shape;
    public final Shape strokedShape;
    public final Shape fillShape;

    /**
     * Uses a stroked outline that the caller has already computed, as given.
     */
    public OutlineGeometry(Shape shape, Shape strokedShape) {
	this.shape = shape;
	this.strokedShape = strokedShape;
	this.fillShape = this.shape;
    }

    public OutlineGeometry(Shape shape, BasicStroke stroke) {
	this.shape = shape;
	this.fillShape = shape;

	// A null stroke leaves strokedShape null, so users of this class must handle that case.
	if (stroke == null) { // no stroke 
	    this.strokedShape = null;
	} else if (isClosed(shape)) {
	    // Double-width stroke, clipped to the shape's interior
	    Shape guestRegion = scaleStroke(stroke, stroke.getLineWidth() * 2).createStrokedShape(shape);
	    Area clippedRegion = new Area(DecoratedPath.unwrap(this.shape));
	    // Half of the doubled stroke lies outside the shape and is cut away. What remains is an
	    // inside band of the original width.
	    clippedRegion.intersect(new Area(DecoratedPath.unwrap(guestRegion)));
	    this.strokedShape = clippedRegion;
	} else {
	    this.strokedShape = stroke.createStrokedShape(shape);
	}
    }

    private BasicStroke scaleStroke(BasicStroke stroke, float width) {
	// Only the width changes. Caps, joins, miter limit and dashes are kept.
	return new BasicStroke(width, stroke.getEndCap(), stroke.getLineJoin(), stroke.getMiterLimit(),
		stroke.getDashArray(), stroke.getDashPhase());
    }

    /**
     * A single SEG_CLOSE anywhere counts as closed, even if other subpaths are open.
     */
    private boolean isClosed(Shape shape) {
	PathIterator pi = shape.getPathIterator(null);
	float[] coords = new float[6];
	while (!pi.isDone()) {
	    int type = pi.currentSegment(coords);
	    if (type == PathIterator.SEG_CLOSE) {
		return true;
	    }
	    pi.next();
	}
	return false;
    }
}
