package com.lorromex.common.awt.render;

import com.lorromex.common.geom.PerspectiveTransform;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Painted shapes drawn together, in order, as one shape (a letter, word or line of text and the
 * like). Groups may hold groups. The derived groups (withAlpha, withGradient, transformed) are null
 * when a member can't be derived so, and the caller then falls back to the group's image.
 */
public class ElementGroup extends PaintedShape implements Iterable<PaintedShape> {
	private final List<PaintedShape> elements = new ArrayList<PaintedShape>();

	public ElementGroup() {
		super(new AffineTransform(), Color.black, AlphaComposite.SrcOver);
	}

	public ElementGroup(Collection shapes) {
		this();
		for (Object o : shapes)
			elements.add((PaintedShape) o);
	}

	public void add(PaintedShape shape) {
		elements.add(shape);
	}

	public int size() {
		return elements.size();
	}

	public boolean isEmpty() {
		return elements.isEmpty();
	}

	public PaintedShape get(int index) {
		return elements.get(index);
	}

	public PaintedShape[] toArray() {
		return elements.toArray(new PaintedShape[elements.size()]);
	}

	@Override
	public Iterator<PaintedShape> iterator() {
		return elements.iterator();
	}

	@Override
	public void draw(Graphics2D g) {
		g = (Graphics2D) g.create();
		g.transform(getTransform());
		for (PaintedShape shape : elements)
			shape.draw(g);
		g.dispose();
	}

	/**
	 * Draws the group with t in place of the graphics' transform.
	 */
	public void drawWithTransform(Graphics2D g, AffineTransform t) {
		g = (Graphics2D) g.create();
		g.setTransform(t);
		draw(g);
		g.dispose();
	}

	/**
	 * The union of the members' bounds; empty for an empty group.
	 */
	@Override
	public Rectangle2D getBounds2() {
		Rectangle2D bounds = null;
		for (PaintedShape shape : elements) {
			Rectangle2D b = shape.getBounds2();
			if (b == null)
				continue;
			if (bounds == null)
				bounds = (Rectangle2D) b.clone();
			else
				bounds.add(b);
		}
		if (bounds == null)
			return new Rectangle2D.Double();
		return getTransform().createTransformedShape(bounds).getBounds2D();
	}

	/**
	 * The bounds rounded out to whole pixels.
	 */
	public Rectangle getPixelBounds() {
		return getBounds2().getBounds();
	}

	@Override
	public ElementGroup duplicate() {
		ElementGroup copy = new ElementGroup();
		for (PaintedShape shape : elements)
			copy.add(shape.duplicate());
		copy.putProperties(copyProperties());
		return copy;
	}

	@Override
	public ElementGroup withAlpha(float alpha) {
		ElementGroup result = new ElementGroup();
		for (PaintedShape shape : elements) {
			PaintedShape p = shape.withAlpha(alpha);
			if (p == null)
				return null;
			result.add(p);
		}
		result.putProperties(copyProperties());
		return result;
	}

	public ElementGroup withAlpha2(float alpha) {
		return withAlpha(alpha);
	}

	/**
	 * Every member faded from alpha a at pa to alpha b at pb.
	 */
	public ElementGroup withGradient(Point2D pa, float a, Point2D pb, float b) {
		ElementGroup result = new ElementGroup();
		for (PaintedShape shape : elements) {
			PaintedShape p = shape.fadeGradient(pa, a, pb, b);
			if (p == null)
				return null;
			result.add(p);
		}
		result.putProperties(copyProperties());
		return result;
	}

	@Override
	public PaintedShape fadeGradient(Point2D pa, float a, Point2D pb, float b) {
		return withGradient(pa, a, pb, b);
	}

	/**
	 * Every member mapped through the perspective transform.
	 */
	public ElementGroup transformed(PerspectiveTransform t) {
		ElementGroup result = new ElementGroup();
		for (PaintedShape shape : elements) {
			PaintedShape p = shape.applyPerspective(t);
			if (p == null)
				return null;
			result.add(p);
		}
		result.putProperties(copyProperties());
		return result;
	}

	@Override
	public PaintedShape applyPerspective(PerspectiveTransform t) {
		return transformed(t);
	}
}
