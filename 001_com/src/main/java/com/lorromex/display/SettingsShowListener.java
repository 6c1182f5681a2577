/*
 * Action listener that saves the recorder settings whenever it fires; it does not show any window
 * itself.
 */
package com.lorromex.display;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsShowListener implements ActionListener 
{
	final RecorderSettings settings;

	SettingsShowListener(RecorderSettings settings) 
	{
		this.settings = settings;
	}

	public void actionPerformed(ActionEvent e) 
	{
		this.settings.saveSettings();
	}
}
