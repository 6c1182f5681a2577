/*
 * Stores each chosen hot key in the settings' big-webcam hot key field, replacing the previous
 * value.
 */
package com.lorromex.display;

class WebcamBigHotKeySetter implements HotKeySetter 
{
	final RecorderSettings settings;

	WebcamBigHotKeySetter(RecorderSettings settings) 
	{
		this.settings = settings;
	}

	public void setHotKey(String hotKey) 
	{
		this.settings.m_wcBigHotKey = hotKey;
	}
}
