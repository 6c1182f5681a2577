/*
 * Picks a swatch's color and writes its hex form, from ColorPicker.toHex, into the text field when
 * the swatch gains focus. On focus loss the same update repeats only while the button is still
 * showing, so a swatch that lost focus by being hidden changes nothing.
 */
package com.lorromex.display;

import com.lorromex.common.FormUtils.JTextFieldWithPlaceHolder;

import java.awt.Color;

final class ColorSwatchFocusListener implements IndicationListener
{
	final ColorSelectionListener picker;

	final Color color;

	final JTextFieldWithPlaceHolder field;

	final DisplayProperties properties;

	ColorSwatchFocusListener(
		ColorSelectionListener picker,
		Color color,
		JTextFieldWithPlaceHolder field,
		DisplayProperties properties)
	{
		this.picker = picker;
		this.color = color;
		this.field = field;
		this.properties = properties;
	}

	@Override
	public void onFocusGained(EditButton button)
	{
		picker.onColorPicked(color);
		field.setText(ColorPicker.toHex(properties, color));
	}

	@Override
	public void onFocusLost(EditButton button)
	{
		if (button.isShowing())
		{
			picker.onColorPicked(color);
			field.setText(ColorPicker.toHex(properties, color));
		}
	}
}
