/*
 * Action listener that calls cancel on the recorder settings whenever it fires, whatever the event
 * source.
 */
package com.lorromex.display;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsCloseListener implements ActionListener 
{
	final RecorderSettings settings;

	SettingsCloseListener(RecorderSettings settings) 
	{
		this.settings = settings;
	}

	public void actionPerformed(ActionEvent e) 
	{
		this.settings.cancel();
	}
}
