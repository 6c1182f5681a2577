/*
 * Mouse listener for the quick-style window: entering brings the handler's current window to the
 * front, and leaving reverts the panel's values.
 */
package com.lorromex.edit.overlay.editors.outline;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class StyleWindowMouseListener extends MouseAdapter
{
	final QuickStyleButtonHandler owner;
	final StylePresetPanel panel;

	StyleWindowMouseListener (QuickStyleButtonHandler owner, StylePresetPanel panel)
	{
		this.owner = owner;
		this.panel = panel;
	}

	@Override
	public void mouseEntered (MouseEvent e)
	{
		owner.window.toFront();
	}
	@Override
	public void mouseExited (MouseEvent e)
	{
		panel.revertValues();
	}
}
