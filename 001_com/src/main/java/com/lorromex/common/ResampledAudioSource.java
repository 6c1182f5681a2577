package com.lorromex.common;

import java.awt.Rectangle;

//Shows and hides a text tooltip at a screen location
public interface ResampledAudioSource 
{
	/**
	 * location is in screen coordinates and may be null.
	 */
	public void show(String text, Rectangle location);
	public void hide();
}
