package com.lorromex.edit.overlay.editors.outline;

import com.lorromex.common.geom.PathBuilder;

import com.lorromex.awt.DecoratedPath.Decoration;
import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.value.OutlineShapeValue;

/**
 * The ways of drawing an outline with the mouse: a free path, a straight line or an arrow. The name
 * is the key of the shape preset that starts it.
 */
public enum DrawMode {
	path(OutlineSetupType.PATH, OutlineShapeValue.path),
	line(OutlineSetupType.LINE, OutlineShapeValue.line),
	arrow(OutlineSetupType.ARROW, OutlineShapeValue.line);

	private final OutlineSetupType setupType;
	private final OutlineShapeValue shapeType;

	DrawMode(OutlineSetupType setupType, OutlineShapeValue shapeType) {
		this.setupType = setupType;
		this.shapeType = shapeType;
	}

	/**
	 * The draw mode of a shape preset key, or null for a preset that is not drawn.
	 */
	public static DrawMode fromKey(String key) {
		for (DrawMode mode : values()) {
			if (mode.getKey().equals(key)) {
				return mode;
			}
		}
		return null;
	}

	public String getKey() {
		return name();
	}

	/**
	 * The key of the pointer shown while drawing.
	 */
	public String getLabel(DisplayProperties properties) {
		String key = "edit2.outlineeditor.drawmode." + name();
		return properties.getTextOr(key + ".pointer", key);
	}

	public OutlineSetupType getSetupType() {
		return setupType;
	}

	public OutlineShapeValue getShapeType() {
		return shapeType;
	}

	// A path follows every point of the drag; a line or an arrow runs straight from the first
	// point to the latest one.
	public PathBuilder createPathBuilder() {
		return this == path ? new PathBuilder() : new StraightPathBuilder();
	}

	static class StraightPathBuilder extends PathBuilder {
		private double startX;
		private double startY;

		@Override
		public void addPoint(double x, double y, long time, int flags) {
			if (pointCount == 0) {
				startX = x;
				startY = y;
			}
			path.reset();
			path.moveTo(startX, startY);
			path.lineTo(x, y);
			pointCount++;
		}
	}

	public Decoration getStartDecoration() {
		return Decoration.DECORATION_NONE;
	}

	/**
	 * An arrow ends in the first arrow decoration; the others end plainly.
	 */
	public Decoration getEndDecoration() {
		if (this == arrow) {
			for (Decoration decoration : Decoration.values()) {
				if (decoration.isArrow()) {
					return decoration;
				}
			}
		}
		return Decoration.DECORATION_NONE;
	}
}
