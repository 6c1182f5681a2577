/*
 * Shows the tooltip text stored under "colorpicker.color.custom" / "tooltip" at the color text
 * field while that field has focus. It hides the tooltip service's current tip when focus leaves.
 */
package com.lorromex.display;

import com.lorromex.common.FormUtils.JTextFieldWithPlaceHolder;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class ColorFieldFocusListener implements FocusListener
{
	final ToolTipService picker;

	final DisplayProperties properties;

	final JTextFieldWithPlaceHolder field;

	ColorFieldFocusListener(
		ToolTipService picker,
		DisplayProperties properties,
		JTextFieldWithPlaceHolder field)
	{
		this.picker = picker;
		this.properties = properties;
		this.field = field;
	}

	@Override
	public void focusGained(FocusEvent e)
	{
		picker.showTooltipAt(properties.getText("colorpicker.color.custom", "tooltip"), field, null);
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		picker.hideCurrent();
	}
}
