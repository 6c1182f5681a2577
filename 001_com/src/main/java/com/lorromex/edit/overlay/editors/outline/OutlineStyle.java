/*
 * Holds one outline look: setup type, stroke and fill colors, thickness, gradient flag, shadow
 * settings and line-end decorations. It is built either from preset arguments or by capturing an
 * overlay's value map. buildValueMap turns the fields back into overlay values; applyTo writes
 * them into an overlay, and matchesOverlay compares them against one. The PresetValue methods
 * setValue and isValueSet forward to these two. getIcon wraps the style in an OutlineStyleIcon,
 * which reads the fields directly and calls createShadowAttributes to draw the shadow.
 */
package com.lorromex.edit.overlay.editors.outline;

import com.lorromex.awt.DecoratedPath.Decoration;
import com.lorromex.common.image.ImageEffect;
import com.lorromex.common.image.ShadowAttributes;
import com.lorromex.common.image.ShadowAttributesImpl2;
import com.lorromex.edit.overlay.editors.generic.PresetValue;
import com.lorromex.edit.overlay.overlays.OutlineOverlay;
import com.lorromex.edit.value.OutlineFillValue;
import com.lorromex.edit.value.OutlineShapeValue;
import com.lorromex.edit.value.ShadowValue;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.OutlineValueType;

import java.awt.Color;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.Icon;

/**
 * Encapsulates the state of an outline style.
 */
public class OutlineStyle implements PresetValue {
	String name;								//null if non-user style
	OutlineSetupType setupType;
	Color fillColor;
	Color strokeColor;
	int thickness;
	boolean gradientFill;
	ShadowValue shadow;
	/**
	 * buildValueMap leaves out any of the next three that are negative, and the shadow color when
	 * null, so unused custom shadow settings are neither written to an overlay nor compared
	 * against it.
	 */
	int shadowAngle = -1;						//-1 = unused
	int shadowOffset = -1;						//-1 = unused
	int shadowSize = -1;						//-1 = unused
	Color shadowColor = null;					//null = unused
	Decoration endDecoration = Decoration.DECORATION_NONE;
	Decoration startDecoration = Decoration.DECORATION_NONE;

	//Constructor used for user style presets:
	public OutlineStyle(String name, Color strokeColor, int thickness, Color fillColor, boolean gradientFill, boolean fuzzyShadow) {
		// Always a generic shape. The custom shadow fields stay at their -1 and null defaults and
		// both decorations stay DECORATION_NONE, so only a fuzzy shadow or no shadow can be
		// chosen.
		this.setupType = OutlineSetupType.GENERIC_SHAPE;
		this.strokeColor = strokeColor;
		this.thickness = thickness;
		this.fillColor = fillColor;
		this.gradientFill = gradientFill;
		this.shadow = fuzzyShadow ? ShadowValue.fuzzy : ShadowValue.none;
		this.name = name;
	}

	//Constructor used for capturing styles of existing shapes:
	@SuppressWarnings("null")
	public OutlineStyle(Map<EditValueType, Serializable> overlayMap) {
		// The setup type is chosen first because it decides which value types the loop below
		// reads. A line whose end decoration is an arrow becomes ARROW; a line with no end
		// decoration, or a non-arrow one, becomes LINE; any other shape, including a missing one,
		// becomes GENERIC_SHAPE.
		if (overlayMap.get(OutlineValueType.shape) == OutlineShapeValue.line) {
			Decoration endDecoration = (Decoration)overlayMap.get(OutlineValueType.end_decoration);
			if ((endDecoration != null) && endDecoration.isArrow())
				this.setupType = OutlineSetupType.ARROW;
			else 
				this.setupType = OutlineSetupType.LINE;
		} else if (overlayMap.get(OutlineValueType.shape) == OutlineShapeValue.path) {
			this.setupType = OutlineSetupType.PATH;
		} else {
			this.setupType = OutlineSetupType.GENERIC_SHAPE;
		}

		// Only the value types listed by the setup type are read; fields for the others keep their
		// initial values (-1, null, false, 0 or DECORATION_NONE).
		for (OutlineValueType valueType : setupType.getValueTypes()) {
			switch (valueType) {
			case color:
				Integer color = (Integer)overlayMap.get(OutlineValueType.color);
				// Colors are stored as ARGB ints, and the true flag keeps their alpha; a missing
				// stroke color becomes fully transparent white.
				if (color == null) this.strokeColor = new Color(255, 255, 255, 0);
				else this.strokeColor = new Color(color, true);
				break;

			case fill_paint:
				Integer paint = (Integer)overlayMap.get(OutlineValueType.fill_paint);
				// A missing fill becomes opaque black.
				if (paint == null) this.fillColor = new Color(0, 0, 0);
				else this.fillColor = new Color(paint, true);
				break;

			case thickness:
				Integer thickness = (Integer)overlayMap.get(OutlineValueType.thickness);
				// A missing thickness defaults to 2.
				this.thickness = (thickness == null) ? 2 : thickness;
				break;

			case fill_type:
				// Any fill type other than the simple gradient, including a missing one, counts as
				// a plain fill.
				this.gradientFill = OutlineFillValue.fill_simple_gradient.equals(overlayMap.get(OutlineValueType.fill_type));
				break;

			case shadow:
				// Left null when the map has no shadow entry.
				this.shadow = (ShadowValue)overlayMap.get(OutlineValueType.shadow);
				break;

			case custom_shadow_angle:
				Integer angle = (Integer)overlayMap.get(OutlineValueType.custom_shadow_angle);
				// A missing value falls back to -1, so buildValueMap leaves the key out again.
				this.shadowAngle = (angle == null) ? -1 : angle;
				break;

			case custom_shadow_offset:
				Integer offset = (Integer)overlayMap.get(OutlineValueType.custom_shadow_offset);
				this.shadowOffset = (offset == null) ? -1 : offset;
				break;

			case custom_shadow_size:
				Integer size = (Integer)overlayMap.get(OutlineValueType.custom_shadow_size);
				this.shadowSize = (size == null) ? -1 : size;
				break;

			case custom_shadow_color:
				Integer shadowColor = (Integer)overlayMap.get(OutlineValueType.custom_shadow_color);
				if (shadowColor == null) this.shadowColor = null;
				else this.shadowColor = new Color(shadowColor, true);
				break;

			case end_decoration:
				this.endDecoration = (Decoration)overlayMap.get(OutlineValueType.end_decoration);
				if (this.endDecoration == null) this.endDecoration = Decoration.DECORATION_NONE;
				break;

			case start_decoration:
				this.startDecoration = (Decoration)overlayMap.get(OutlineValueType.start_decoration);
				if (this.startDecoration == null) this.startDecoration = Decoration.DECORATION_NONE;
				break;

			default:
				// A value type that the setup type lists but this switch doesn't handle stops
				// construction with a RuntimeException.
				throw new RuntimeException("Unsupported attribute: "+valueType);
			}
		}
		this.name = null;
	}

	final ImageEffect createShadowAttributes() {
		if (this.shadow == ShadowValue.custom_shadow) {
			// Size and offset are capped at 3, so a stored size of 10 gives 3. Any other shadow
			// value, including none and null, yields null, and drawShape then paints no shadow.
			return new ShadowAttributesImpl2(this.shadowColor, Math.min(3, this.shadowSize), Math.min(3, this.shadowOffset), this.shadowAngle);
		} else if (this.shadow == ShadowValue.solid) {
			return new ShadowAttributes(true, 3);
		} else if (this.shadow == ShadowValue.fuzzy) {
			return new ShadowAttributes(false, 4);
		} else {
			return null;
		}
	}

	@Override
	public void setValue(Object context, boolean local) {
		// context must be an OutlineOverlay; the cast fails otherwise.
		applyTo((OutlineOverlay)context, local);
	}

	public void applyTo(OutlineOverlay overlay, boolean local) {
		// Each entry is written separately through setValueFlagged, passing the local flag on
		// unchanged. The map is a HashMap, so the write order is unspecified.
		for (Map.Entry<EditValueType, Serializable> entry : buildValueMap().entrySet()) {
			overlay.setValueFlagged(entry.getKey(), entry.getValue(), local);
		}
	}
	
	private Map<EditValueType, Serializable> buildValueMap() {
		Map<EditValueType, Serializable> map = new HashMap<EditValueType, Serializable>();
		// Null colors and negative custom shadow numbers are omitted, while thickness, fill type,
		// shadow and both decorations are always present.
		if (this.fillColor != null)
			map.put(OutlineValueType.fill_paint, this.fillColor.getRGB());
		if (this.strokeColor != null)
			map.put(OutlineValueType.color, this.strokeColor.getRGB());
		map.put(OutlineValueType.thickness, this.thickness);
		map.put(OutlineValueType.fill_type, this.gradientFill ? OutlineFillValue.fill_simple_gradient : OutlineFillValue.fill_color);
		map.put(OutlineValueType.shadow, this.shadow);
		if (this.shadowAngle >= 0) map.put(OutlineValueType.custom_shadow_angle, this.shadowAngle);
		if (this.shadowOffset >= 0) map.put(OutlineValueType.custom_shadow_offset, this.shadowOffset);
		if (this.shadowSize >= 0) map.put(OutlineValueType.custom_shadow_size, this.shadowSize);
		if (this.shadowColor != null) map.put(OutlineValueType.custom_shadow_color, this.shadowColor.getRGB());
		map.put(OutlineValueType.start_decoration, this.startDecoration);
		map.put(OutlineValueType.end_decoration, this.endDecoration);
		return map;
	}
	
	@Override
	public boolean isValueSet(Object context) {
		return matchesOverlay((OutlineOverlay)context);
	}
		
	public boolean matchesOverlay(OutlineOverlay overlay) {
		for (Map.Entry<EditValueType, Serializable> entry : buildValueMap().entrySet()) {
			// Colors are compared as ARGB ints, the same form the capturing constructor reads.
			// Keys omitted from the map are not checked, so unused custom shadow settings never
			// prevent a match; the first difference returns false.
			if (!Objects.equals(overlay.getValue(entry.getKey()), entry.getValue()))
				return false;			
		}
		return true;
	}
	
	@Override
	public Icon getIcon(boolean included, boolean active) {
		float fillAlpha;
		// Active and included both give a half-transparent background; otherwise the background
		// alpha is 0.
		if (active) 
			fillAlpha = 0.5f;
		else if (included) 
			fillAlpha = 0.5f;
		else 
			fillAlpha = 0.0f;

		return new OutlineStyleIcon(this, fillAlpha);
	}

	@Override
	public String getLabel() {
		return name;
	}
}
