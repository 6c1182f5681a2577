/*
 * Outline overlay that reads its thickness, colour, rotation, shape and fill from OutlineValueType
 * values and supplies defaults for a square inset by a margin. Moving the overlay also moves its
 * x0/y0/x1/y1 endpoint values by the same amount. Its painter is an OutlineRenderer and its input
 * handler an OutlineEditor, and getHandler and getRenderer return them through the typed getters
 * getValueSet and getOutlineEditor. The static helpers build regular or star polygon vertices and
 * turn a vertex list into a closed path with rounded corners.
 */
package com.lorromex.edit.overlay.overlays;

import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayInputHandler;
import com.lorromex.edit.overlay.OverlayPainter;
import com.lorromex.edit.overlay.dim.OutlineRenderer;
import com.lorromex.edit.overlay.editors.outline.OutlineEditor;
import com.lorromex.edit.value.OutlineShapeValue;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.OutlineValueType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class OutlineOverlay extends ParentRelativeOverlay {

	public int getThickness() {
		return (Integer) getValue(OutlineValueType.thickness);
	}

	public Color getColor() {
		// The alpha flag is true, so the stored int is read as ARGB and its high byte becomes the
		// alpha.
		return new Color((Integer) getValue(OutlineValueType.color), true);
	}

	@Override
	public int getRotation() {
		return (Integer) getValue(OutlineValueType.rotation);
	}

	@Override
	public void setRotation(int degrees) {
		setRotation(degrees, false);
	}

	public void setRotation(int degrees, boolean flagged) {
		setValue(OutlineValueType.rotation, degrees);
	}

	public OutlineShapeValue getShape() {
		return (OutlineShapeValue) getValue(OutlineValueType.shape);
	}

	@Override
	protected OverlayPainter createHandler() {
		return new OutlineRenderer(this);
	}

	@Override
	protected OverlayInputHandler createRenderer() {
		return new OutlineEditor(this);
	}

	/**
	 * The defaults describe a box inset by margin on every side: containerSize 100 with margin 10
	 * gives position (10,10), size 80x80 and endpoints (10,90) and (90,10).
	 */
	@Override
	public Object getDefaultValue(EditValueType id, int containerSize, int margin, Overlay parent) {
		if (id == OutlineValueType.position) {
			return new Point(margin, margin);
		}
		if (id == OutlineValueType.size) {
			return new Dimension(containerSize - (margin * 2), containerSize - (margin * 2));
		}
		if (id == OutlineValueType.x0) {
			return margin;
		}
		if (id == OutlineValueType.y0) {
			return containerSize - margin;
		}
		if (id == OutlineValueType.x1) {
			return containerSize - margin;
		}
		if (id == OutlineValueType.y1) {
			return margin;
		}
		return super.getDefaultValue(id, containerSize, margin, parent);
	}

	public OutlineRenderer getValueSet() {
		return (OutlineRenderer) super.getHandler();
	}

	public OutlineEditor getOutlineEditor() {
		return (OutlineEditor) super.getRenderer();
	}

	public Paint getFillPaint() {
		return new Color((Integer) getValue(OutlineValueType.fill_paint), true);
	}

	public OutlineGeometry getOutlineModel() {
		return getShape().createGeometry(this);
	}

	/**
	 * Places n vertices on the unit circle, phi = 2π/n apart and rotated by phi/2 + π/2. For n ≥ 3
	 * the sine of that offset is positive, so iq takes the sign of sharpness. When iq is not
	 * negative, a point at radius iq is added midway between each vertex pair. Example: n = 4 with
	 * sharpness 0.5 gives iq ≈ 0.354 and 8 points, while a negative sharpness gives only the 4
	 * outer vertices.
	 */
	public static List<Point2D> createPolygonPoints(int numberOfSides, double sharpness) {
		if (numberOfSides <= 2) {
			throw new IllegalArgumentException("numberOfSides (" + numberOfSides + ") must be greater than 2.");
		}
		double phi = Math.PI * 2 / numberOfSides;
		double angleOffset = phi / 2 + Math.PI / 2;
		double iq = sharpness * Math.sin(angleOffset);
		final List<Point2D> results = new ArrayList<Point2D>(iq >= 0 ? numberOfSides : numberOfSides * 2);
		for (int i = 0; i < numberOfSides; i++) {
			double x = Math.cos(i * phi + angleOffset);
			double y = Math.sin(i * phi + angleOffset);
			results.add(new Point2D.Double(x, y));
			if (iq >= 0) {
				x = iq * Math.cos(i * phi + phi / 2 + angleOffset);
				y = iq * Math.sin(i * phi + phi / 2 + angleOffset);
				results.add(new Point2D.Double(x, y));
			}
		}
		return results;
	}

	/**
	 * For each vertex nextPoint, the path runs from corner1 on the edge before it to corner2 on
	 * the edge after it. Each corner lies radius short of the vertex but never beyond the edge
	 * midpoint.
	 */
	public static Shape createSmoothPath(List<Point2D> dirty, int cornersRadius) {
		Path2D.Double path = new Path2D.Double();
		final double radius = cornersRadius;
		double c1Factor = 0.5522847498307933;
		for (int i = 0; i < dirty.size(); i++) {
			Point2D point = dirty.get(i);
			// The modulo wraps the index, so the last vertices pair with the first ones and the
			// outline closes around the whole list.
			Point2D nextPoint = dirty.get((i + 1) % dirty.size());
			Point2D nextNextPoint = dirty.get((i + 2) % dirty.size());
			Point2D mid1 = new Point2D.Double((point.getX() / 2) + (nextPoint.getX() / 2),
					(point.getY() / 2) + (nextPoint.getY() / 2));
			Point2D mid2 = new Point2D.Double((nextPoint.getX() / 2) + (nextNextPoint.getX() / 2),
					(nextPoint.getY() / 2) + (nextNextPoint.getY() / 2));
			double mid1Dist = mid1.distance(nextPoint);
			double mid2Dist = nextPoint.distance(mid2);
			// Example: mid1Dist 10 and radius 4 give ratio1 0.6, so corner1 lies 60% of the way
			// from mid1 to the vertex, 4 units short of it. A radius of mid1Dist or more clamps
			// the ratio to 0 and leaves corner1 at the midpoint.
			double ratio1 = Math.max(0, (mid1Dist - radius) / mid1Dist);
			double ratio2 = Math.max(0, (mid2Dist - radius) / mid2Dist);
			Point2D corner1 = interpolate(mid1, nextPoint, ratio1);
			// Uses 1 - ratio2 because this interpolation runs from the vertex out toward mid2
			// rather than toward the vertex.
			Point2D corner2 = interpolate(nextPoint, mid2, 1 - ratio2);
			// The first corner starts the subpath, and closePath at the end joins the last segment
			// back to it.
			if (i == 0) {
				path.moveTo(corner1.getX(), corner1.getY());
			} else {
				path.lineTo(corner1.getX(), corner1.getY());
			}
			if (cornersRadius > 0) {
				// Both control points lie 0.5522847498307933 of the way toward the vertex, the
				// usual cubic approximation of a quarter circle.
				Point2D c1 = interpolate(corner1, nextPoint, c1Factor);
				Point2D c2 = interpolate(corner2, nextPoint, c1Factor);
				path.curveTo(c1.getX(), c1.getY(), c2.getX(), c2.getY(), corner2.getX(), corner2.getY());
			} else {
				// With radius 0 both ratios are 1, so both corners coincide with the vertex and
				// this segment is a straight edge to it.
				path.lineTo(nextPoint.getX(), nextPoint.getY());
			}
		}
		path.closePath();
		return path;
	}

	private static Point2D interpolate(Point2D a, Point2D b, double factor) {
		return new Point2D.Double(a.getX() * (1 - factor) + b.getX() * factor, a.getY() * (1 - factor) + b.getY()
				* factor);
	}

	@Override
	public void setPosition(Point point) {
		// The old position is read before the super call so the delta can be applied to the
		// endpoints. Moving from (10,10) to (15,8) shifts x0 and x1 by +5 and y0 and y1 by −2.
		// Null endpoint values stay unset, and nothing shifts when either position is null.
		Point oldPosition = getPosition();
		super.setPosition(point);
		if ((point != null) && (oldPosition != null)) {
			int deltaX = point.x - oldPosition.x;
			int deltaY = point.y - oldPosition.y;
			Number startX = (Number) getValue(OutlineValueType.x0);
			Number startY = (Number) getValue(OutlineValueType.y0);
			Number endX = (Number) getValue(OutlineValueType.x1);
			Number endY = (Number) getValue(OutlineValueType.y1);
			if (startX != null) {
				setValue(OutlineValueType.x0, Integer.valueOf(startX.intValue() + deltaX));
			}
			if (startY != null) {
				setValue(OutlineValueType.y0, Integer.valueOf(startY.intValue() + deltaY));
			}
			if (endX != null) {
				setValue(OutlineValueType.x1, Integer.valueOf(endX.intValue() + deltaX));
			}
			if (endY != null) {
				setValue(OutlineValueType.y1, Integer.valueOf(endY.intValue() + deltaY));
			}
		}
	}

	public boolean isLine() {
		return getValue(OutlineValueType.shape) == OutlineShapeValue.line;
	}

	public boolean isPath() {
		return getValue(OutlineValueType.shape) == OutlineShapeValue.path;
	}

	@Override
	public OverlayInputHandler getRenderer() {
		return getOutlineEditor();
	}

	@Override
	public OverlayPainter getHandler() {
		return getValueSet();
	}

}
