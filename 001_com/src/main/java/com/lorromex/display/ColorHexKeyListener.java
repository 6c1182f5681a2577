/*
 * Turns the hex text typed into a color field into a color and reports it to the picker as
 * hovered, on release of the key with code 10 only. Empty text gives the fallback color instead.
 * Otherwise "0x" is put in front, so "FF8000" decodes to red 255, green 128, blue 0.
 */
package com.lorromex.display;

import com.lorromex.common.FormUtils.JTextFieldWithPlaceHolder;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ColorHexKeyListener extends KeyAdapter
{
	final JTextFieldWithPlaceHolder field;

	final Color fallbackColor;

	final ColorSelectionListener picker;

	ColorHexKeyListener(
		JTextFieldWithPlaceHolder field,
		Color fallbackColor,
		ColorSelectionListener picker)
	{
		this.field = field;
		this.fallbackColor = fallbackColor;
		this.picker = picker;
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		if (e.getKeyCode() == 10)
		{
			Color color;
			if (field.getText().length() == 0)
			{
				color = fallbackColor;
			}
			else
			{
				// Text that is not hex makes Color.decode throw NumberFormatException out of
				// keyReleased, and the picker is not called.
				color = Color.decode("0x" + field.getText());
			}
			picker.onColorHovered(color);
		}
	}
}
