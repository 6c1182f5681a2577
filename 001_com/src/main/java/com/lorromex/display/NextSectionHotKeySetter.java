/*
 * Stores each chosen hot key in the settings' next-section hot key field, replacing the previous
 * value.
 */
package com.lorromex.display;

class NextSectionHotKeySetter implements HotKeySetter 
{
	final RecorderSettings settings;

	NextSectionHotKeySetter(RecorderSettings settings) 
	{
		this.settings = settings;
	}

	public void setHotKey(String hotKey) 
	{
		this.settings.m_nextSectionHotKey = hotKey;
	}
}
