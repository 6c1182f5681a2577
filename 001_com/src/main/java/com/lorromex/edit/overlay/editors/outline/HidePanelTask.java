/*
 * Runnable that calls finish(false) on a style preset panel; it is passed in when the quick-style
 * window opens.
 */
package com.lorromex.edit.overlay.editors.outline;

class HidePanelTask implements Runnable
{
	final QuickStyleButtonHandler owner;
	final StylePresetPanel panel;

	HidePanelTask (QuickStyleButtonHandler owner, StylePresetPanel panel)
	{
		this.owner = owner;
		this.panel = panel;
	}

	@Override
	public void run()
	{
		panel.finish (false);
	}
}
