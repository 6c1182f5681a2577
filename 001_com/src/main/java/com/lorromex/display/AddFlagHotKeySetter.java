/*
 * Stores each chosen hot key in the settings' add-flag hot key field, replacing the previous
 * value.
 */
package com.lorromex.display;

class AddFlagHotKeySetter implements HotKeySetter 
{
	final RecorderSettings settings;

	AddFlagHotKeySetter(RecorderSettings settings) 
	{
		this.settings = settings;
	}

	public void setHotKey(String hotKey) 
	{
		this.settings.m_addFlagHotKey = hotKey;
	}
}
