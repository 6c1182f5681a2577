package com.lorromex.common.swing;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * A region of a component that the pointer hits when it comes within radius pixels of the shape.
 * Subclasses may narrow when it counts as hit.
 */
public class HitTestShape {
	protected final Shape shape;
	protected final int radius;

	public HitTestShape(Shape shape, int radius) {
		this.shape = shape;
		this.radius = radius;
	}

	public Shape getShape() {
		return shape;
	}

	protected boolean isHit(Point pointer) {
		return shape.intersects(new Rectangle(pointer.x - radius, pointer.y - radius, 2 * radius + 1, 2 * radius + 1));
	}
}
