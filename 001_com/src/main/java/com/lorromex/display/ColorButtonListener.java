/*
 * Reports a fixed color to the picker as hovered, not picked, whenever the edit button it is
 * attached to is activated.
 */
package com.lorromex.display;

import java.awt.Color;

final class ColorButtonListener implements ActivationListener
{
	final ColorSelectionListener picker;

	final Color color;

	ColorButtonListener(ColorSelectionListener picker, Color color)
	{
		this.picker = picker;
		this.color = color;
	}

	@Override
	public void onActivate(EditButton button)
	{
		picker.onColorHovered(color);
	}
}
