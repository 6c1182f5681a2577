/*
 * Maps a colour stored as a packed ARGB number to a java.awt.Color for editing and back, keeping
 * alpha, so 0x80FF0000 becomes a half-transparent red; the flag is always true.
 */
package com.lorromex.edit.value.type;

import java.awt.Color;

class ColorValueWrapper extends ValueWrapper {

	public ColorValueWrapper(Object value) {
		super(value, true);
	}

	@Override
	public Object toEditValue(Object paintValue) {
		Number colorInt = (Number)paintValue;
		return new Color(colorInt.intValue(), true);
	}

	@Override
	public Object toStoredValue(Object colorValue) {
		Color color = (Color)colorValue;
		return Integer.valueOf(color.getRGB());
	}
}
