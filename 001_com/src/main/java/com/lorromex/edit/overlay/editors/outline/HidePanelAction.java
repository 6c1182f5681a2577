/*
 * Action listener that calls finish(false) on a style preset panel; the quick-style window adds it
 * as its mouse-exit listener.
 */
package com.lorromex.edit.overlay.editors.outline;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HidePanelAction implements ActionListener
{
	final QuickStyleButtonHandler owner;
	final StylePresetPanel panel;

	HidePanelAction (QuickStyleButtonHandler owner, StylePresetPanel panel)
	{
		this.owner = owner;
		this.panel = panel;
	}
	@Override
	public void actionPerformed (ActionEvent e)
	{
		panel.finish (false);
	}
}
