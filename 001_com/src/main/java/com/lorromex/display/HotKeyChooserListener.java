/*
 * Drives a hot key combo box. Index 0 shows the current key, and index 2 opens a ChooseHotKey
 * dialog centred on the settings window. The result is read only after setVisible returns, so the
 * dialog has to block until it is closed. Afterwards the selection is always reset to index 0.
 */
package com.lorromex.display;

import com.lorromex.common.HotKeyFormatter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class HotKeyChooserListener implements ActionListener 
{
	/**
	 * Holds the last chosen key, starting at the default; it is reapplied whenever index 0 is
	 * picked.
	 */
	String hotKey;
	final String defaultHotKey;
	final JComboBox combo;
	final HotKeySetter setter;
	final String label;
	final RecorderSettings settings;

	HotKeyChooserListener(RecorderSettings settings, String defaultHotKey, JComboBox combo, HotKeySetter setter, String label) 
	{
		this.settings = settings;
		this.defaultHotKey = defaultHotKey;
		this.combo = combo;
		this.setter = setter;
		this.label = label;
		this.hotKey = defaultHotKey;
	}

	public void actionPerformed(ActionEvent e) 
	{
		// Index 0 applies the current hotKey and index 2 opens a chooser. Other indices do nothing.
		if (this.combo.getSelectedIndex() == 0)
		{
			this.setter.setHotKey(this.hotKey);
		}
		else if (this.combo.getSelectedIndex() == 2) 
		{
		    MainFrame f = new MainFrame();
			ChooseHotKey hot = new ChooseHotKey(f, this.hotKey, this.label);
			
			hot.pack();
			hot.setResizable(false);
			// Centres the dialog: x = settingsX + settingsWidth/2 - dialogWidth/2, for example 100
			// + 800/2 - 200/2 = 400; y works the same way with heights.
			hot.setLocation(this.settings.getX() + this.settings.getWidth() / 2 - hot.getWidth()
							/ 2, this.settings.getY()
					+ this.settings.getHeight() / 2 - hot.getHeight() / 2);
			
			hot.setAlwaysOnTop(true);
			hot.setVisible(true);
			
			// The temporary owner frame is disposed once the dialog has returned.
			f.dispose();
			
			// An empty result means nothing was chosen, so the old key and the label at index 0
			// stay.
			if (hot.getHotKey().length() > 0) 
			{
				this.hotKey = hot.getHotKey();
				this.setter.setHotKey(this.hotKey);
				this.combo.removeItemAt(0);
				this.combo.insertItemAt(HotKeyFormatter.format(hot.getHotKey()), 0);
			}
			
			this.combo.setSelectedIndex(0);
		}
	}
}
