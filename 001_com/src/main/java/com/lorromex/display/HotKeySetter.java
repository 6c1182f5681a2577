/*
 * Callback that writes a hot key string into one particular setting.
 */
package com.lorromex.display;

abstract interface HotKeySetter 
{
	public abstract void setHotKey(String hotKey);
}
