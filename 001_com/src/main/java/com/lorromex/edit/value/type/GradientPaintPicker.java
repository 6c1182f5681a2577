/*
 * Swatch icon that paints a gradient from the picked colour to its shaded variant when the overlay
 * uses the simple gradient fill, and the plain swatch otherwise.
 */
package com.lorromex.edit.value.type;

import com.lorromex.display.paintpicker.SwatchIcon;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.OutlineFillValue;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;

class GradientPaintPicker extends SwatchIcon {
	final GradientColorValueHandler owner;
	final Overlay overlay;
	
	GradientPaintPicker(GradientColorValueHandler owner, Overlay overlay) {
		this.owner = owner;
		this.overlay = overlay;
	}
	
	@Override
	protected Paint swatchPaint(Color color, Shape rectShape) {
		if (overlay.getValue(OutlineValueType.fill_type) == OutlineFillValue.fill_simple_gradient) {
			Rectangle rect = rectShape.getBounds();
			Color toColor = OutlineFillValue.shadeColor(color);
			// Both x coordinates are 0, so the colour varies only with y, running from the top
			// edge of the swatch bounds to the bottom edge.
			return new GradientPaint(0, rect.y, color, 0, rect.y + rect.height, toColor);
		} else {
			return super.swatchPaint(color, rectShape);
		}
	}
}
