package com.lorromex.edit.overlay.editors.outline;

import com.lorromex.awt.DecoratedPath.Decoration;
import com.lorromex.edit.OverlayStyleHistory;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayStyle;
import com.lorromex.edit.overlay.overlays.OutlineOverlay;
import com.lorromex.edit.value.OutlineShapeValue;
import com.lorromex.edit.value.type.OutlineValueType;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * How an outline overlay is set up: a closed shape, a straight line, an arrow or a drawn path. Each
 * lists the style value types that belong to it.
 */
public enum OutlineSetupType {
	GENERIC_SHAPE(OutlineValueType.color, OutlineValueType.fill_paint, OutlineValueType.thickness,
		OutlineValueType.fill_type, OutlineValueType.shadow, OutlineValueType.custom_shadow_angle,
		OutlineValueType.custom_shadow_offset, OutlineValueType.custom_shadow_size,
		OutlineValueType.custom_shadow_color),
	LINE(OutlineValueType.color, OutlineValueType.thickness, OutlineValueType.shadow,
		OutlineValueType.custom_shadow_angle, OutlineValueType.custom_shadow_offset,
		OutlineValueType.custom_shadow_size, OutlineValueType.custom_shadow_color,
		OutlineValueType.end_decoration, OutlineValueType.start_decoration),
	PATH(OutlineValueType.color, OutlineValueType.thickness, OutlineValueType.shadow,
		OutlineValueType.custom_shadow_angle, OutlineValueType.custom_shadow_offset,
		OutlineValueType.custom_shadow_size, OutlineValueType.custom_shadow_color),
	ARROW(OutlineValueType.color, OutlineValueType.thickness, OutlineValueType.shadow,
		OutlineValueType.custom_shadow_angle, OutlineValueType.custom_shadow_offset,
		OutlineValueType.custom_shadow_size, OutlineValueType.custom_shadow_color,
		OutlineValueType.end_decoration, OutlineValueType.start_decoration);

	/** How many stored styles are looked at for the style list. */
	private static final int STYLE_LIMIT = 50;

	private final List<OutlineValueType> valueTypes;

	OutlineSetupType(OutlineValueType... valueTypes) {
		this.valueTypes = Collections.unmodifiableList(Arrays.asList(valueTypes));
	}

	public List<OutlineValueType> getValueTypes() {
		return valueTypes;
	}

	/**
	 * The setup of the overlay's shape: a line whose end is an arrow is ARROW.
	 */
	public static OutlineSetupType forOverlay(OutlineOverlay overlay) {
		OutlineShapeValue shape = overlay.getShape();
		if (shape == OutlineShapeValue.line) {
			Decoration end = (Decoration) overlay.getValue(OutlineValueType.end_decoration);
			return end != null && end.isArrow() ? ARROW : LINE;
		}
		return shape == OutlineShapeValue.path ? PATH : GENERIC_SHAPE;
	}

	/**
	 * The stored outline styles of this setup, newest first.
	 */
	public List getStyles() {
		List styles = new ArrayList();
		for (Iterator it = OverlayStyleHistory.getInstance().stylesFor(Overlay.Type.outline, STYLE_LIMIT).iterator(); it.hasNext(); ) {
			OverlayStyle style = (OverlayStyle) it.next();
			if (new OutlineStyle(style.getValues()).setupType == this) {
				styles.add(style);
			}
		}
		return styles;
	}

	/**
	 * Makes the overlay fit this setup. A closed shape that was a line or path becomes a box
	 * filling the canvas (canvasSize, null for the overlays' display size) within a margin; lines
	 * and paths get their end points.
	 */
	public void apply(OutlineOverlay overlay, Dimension canvasSize) {
		// An outline not drawn since it was opened has no canvas size (its editor keeps the one
		// drawing started with): the overlays' display size then.
		Dimension canvas = canvasSize != null ? canvasSize : overlay.getDefaultSize();
		int containerSize = Math.min(canvas.width, canvas.height);
		int margin = containerSize / 10;
		if (this == GENERIC_SHAPE) {
			if (overlay.isLine() || overlay.isPath()) {
				overlay.setValue(OutlineValueType.shape, OutlineShapeValue.box);
				overlay.setValue(OutlineValueType.shape_path, null);
				overlay.setValue(OutlineValueType.position,
					(Point) overlay.getDefaultValue(OutlineValueType.position, containerSize, margin, null));
				overlay.setValue(OutlineValueType.size,
					(Dimension) overlay.getDefaultValue(OutlineValueType.size, containerSize, margin, null));
			}
			return;
		}
		overlay.setValue(OutlineValueType.shape, this == PATH ? OutlineShapeValue.path : OutlineShapeValue.line);
		for (OutlineValueType point : new OutlineValueType[] { OutlineValueType.x0, OutlineValueType.y0,
			OutlineValueType.x1, OutlineValueType.y1 }) {
			if (overlay.getValue(point) == null) {
				overlay.setValue(point, (Integer) overlay.getDefaultValue(point, containerSize, margin, null));
			}
		}
	}
}
