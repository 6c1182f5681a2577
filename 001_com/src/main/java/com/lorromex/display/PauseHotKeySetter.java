/*
 * Stores each chosen hot key in the settings' pause hot key field, replacing the previous value.
 */
package com.lorromex.display;

class PauseHotKeySetter implements HotKeySetter 
{
	final RecorderSettings settings;

	PauseHotKeySetter(RecorderSettings settings) 
	{
		this.settings = settings;
	}

	public void setHotKey(String hotKey) 
	{
		this.settings.m_pauseHotKey = hotKey;
	}
}
