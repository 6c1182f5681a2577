/*
 * Stores each chosen hot key in the settings' annotate hot key field, replacing the previous
 * value.
 */
package com.lorromex.display;

class AnnotateHotKeySetter implements HotKeySetter 
{
	final RecorderSettings settings;

	AnnotateHotKeySetter(RecorderSettings settings) 
	{
		this.settings = settings;
	}

	public void setHotKey(String hotKey) 
	{
		this.settings.m_annotateHotKey = hotKey;
	}
}
