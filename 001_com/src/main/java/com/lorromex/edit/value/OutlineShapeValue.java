package com.lorromex.edit.value;

import com.lorromex.awt.DecoratedPath;
import com.lorromex.awt.DecoratedPath.Decoration;
import com.lorromex.common.geom.SvgPathParser;
import com.lorromex.edit.overlay.overlays.OutlineGeometry;
import com.lorromex.edit.overlay.overlays.OutlineOverlay;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.OutlineValueType;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shape choices for an outline overlay. Each shape lists the value types that shape it, and builds
 * its geometry inside a bounding box from those values, given by name as strings.
 */
public enum OutlineShapeValue {
	box,
	oval,
	polygon,
	star,
	line,
	path,
	custom;

	/**
	 * Lines and drawn paths are open strokes: they have no fill.
	 */
	public boolean isLine() {
		return this == line || this == path;
	}

	// Lines and paths are stroked only, never filled
	public boolean isHollow() {
		return isLine();
	}

	// Lines and paths are drawn point by point instead of sized as a box
	public boolean isFreeform() {
		return isLine();
	}

	// The style presets show filled shapes, which lines and paths cannot take
	public boolean hidesPresets() {
		return isLine();
	}

	/**
	 * The value types that only this shape uses.
	 */
	public EditValueType[] getControlTypes() {
		switch (this) {
			case box:
				return new EditValueType[] { OutlineValueType.rounded_corners };
			case polygon:
				return new EditValueType[] { OutlineValueType.number_of_sides, OutlineValueType.rounded_corners };
			case star:
				return new EditValueType[] { OutlineValueType.number_of_points, OutlineValueType.radius,
					OutlineValueType.rounded_corners };
			case line:
			case path:
				return new EditValueType[] { OutlineValueType.start_decoration, OutlineValueType.end_decoration };
			default:
				return new EditValueType[0];
		}
	}

	/**
	 * The shape's own value types as the editor lists them for the overlay.
	 */
	public EditValueType[] getShapeValueTypes(OutlineOverlay overlay) {
		return getControlTypes();
	}

	/**
	 * The geometry of the overlay: its box, its shape values and its thickness.
	 */
	public OutlineGeometry createGeometry(OutlineOverlay overlay) {
		Map<String, String> params = new HashMap<String, String>();
		List<EditValueType> types = new ArrayList<EditValueType>(java.util.Arrays.asList(getControlTypes()));
		types.add(OutlineValueType.shape_path);
		types.add(OutlineValueType.x0);
		types.add(OutlineValueType.y0);
		types.add(OutlineValueType.x1);
		types.add(OutlineValueType.y1);
		for (EditValueType type : types) {
			Object value = overlay.getValue(type);
			if (value != null) {
				params.put(type.toString(), value.toString());
			}
		}
		params.put("thickness", String.valueOf(overlay.getThickness()));
		Point position = overlay.getPosition();
		Dimension size = overlay.getSize();
		return createGeometry(new Rectangle(position, size), params);
	}

	/**
	 * Builds the shape inside bounds. Params holds value type names with their values; "thickness"
	 * sets the stroke width (2 for an icon when not given).
	 */
	public OutlineGeometry createGeometry(Rectangle bounds, Map<String, String> params) {
		boolean icon = Boolean.parseBoolean(params.get("icon"));
		int thickness = intParam(params, "thickness", icon ? 2 : 5);
		int corners = intParam(params, OutlineValueType.rounded_corners.toString(), 0);
		String pathData = params.get(OutlineValueType.shape_path.toString());
		Shape shape;
		switch (this) {
			case box:
				shape = corners > 0
					? new RoundRectangle2D.Double(bounds.x, bounds.y, bounds.width, bounds.height, corners * 2, corners * 2)
					: new Rectangle(bounds);
				break;
			case oval:
				shape = new Ellipse2D.Double(bounds.x, bounds.y, bounds.width, bounds.height);
				break;
			case polygon:
				shape = polygonIn(bounds, intParam(params, OutlineValueType.number_of_sides.toString(), 5), -1, corners);
				break;
			case star:
				shape = polygonIn(bounds, intParam(params, OutlineValueType.number_of_points.toString(), 5),
					intParam(params, OutlineValueType.radius.toString(), 50) / 100.0, corners);
				break;
			case line:
			case path:
				if (pathData != null) {
					shape = pathIn(bounds, pathData);
				} else if (params.get(OutlineValueType.x0.toString()) != null) {
					shape = new Line2D.Double(intParam(params, OutlineValueType.x0.toString(), 0),
						intParam(params, OutlineValueType.y0.toString(), 0),
						intParam(params, OutlineValueType.x1.toString(), 0),
						intParam(params, OutlineValueType.y1.toString(), 0));
				} else {
					shape = new Line2D.Double(bounds.x, bounds.y + bounds.height, bounds.x + bounds.width, bounds.y);
				}
				break;
			default:
				shape = pathData != null ? pathIn(bounds, pathData) : new Rectangle(bounds);
				break;
		}
		BasicStroke stroke = thickness > 0
			? new BasicStroke(thickness, isLine() ? BasicStroke.CAP_ROUND : BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND)
			: null;
		// A line's stroke carries its end decorations (arrow heads), sized as the style icons size them
		if (isLine() && stroke != null) {
			return new OutlineGeometry(shape, new DecoratedPath(shape, thickness, thickness * 5f / 4f,
				decorationParam(params, OutlineValueType.start_decoration), decorationParam(params, OutlineValueType.end_decoration)));
		}
		return new OutlineGeometry(shape, stroke);
	}

	private static Decoration decorationParam(Map<String, String> params, EditValueType type) {
		String value = params.get(type.toString());
		return value == null ? null : Decoration.valueOf(value);
	}

	private static int intParam(Map<String, String> params, String key, int fallback) {
		String value = params.get(key);
		if (value == null) {
			return fallback;
		}
		try {
			return (int) Math.round(Double.parseDouble(value));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/**
	 * A regular polygon (sharpness below 0) or star on the unit circle, stretched over bounds and
	 * rounded at the corners.
	 */
	private static Shape polygonIn(Rectangle bounds, int sides, double sharpness, int corners) {
		List<Point2D> unit = OutlineOverlay.createPolygonPoints(Math.max(3, sides), sharpness);
		List<Point2D> points = new ArrayList<Point2D>(unit.size());
		for (Point2D p : unit) {
			points.add(new Point2D.Double(bounds.getCenterX() + p.getX() * bounds.width / 2.0,
				bounds.getCenterY() + p.getY() * bounds.height / 2.0));
		}
		return OutlineOverlay.createSmoothPath(points, corners);
	}

	/**
	 * The path stretched from its own bounds over bounds. A flat side keeps its scale and is
	 * centred.
	 */
	private static Shape pathIn(Rectangle bounds, String pathData) {
		GeneralPath path = SvgPathParser.parsePath(pathData);
		Rectangle2D own = path.getBounds2D();
		double sx = own.getWidth() > 0 ? bounds.width / own.getWidth() : 1;
		double sy = own.getHeight() > 0 ? bounds.height / own.getHeight() : 1;
		AffineTransform at = new AffineTransform();
		at.translate(own.getWidth() > 0 ? bounds.x : bounds.getCenterX(), own.getHeight() > 0 ? bounds.y : bounds.getCenterY());
		at.scale(sx, sy);
		at.translate(-(own.getWidth() > 0 ? own.getX() : own.getCenterX()), -(own.getHeight() > 0 ? own.getY() : own.getCenterY()));
		return at.createTransformedShape(path);
	}
}
