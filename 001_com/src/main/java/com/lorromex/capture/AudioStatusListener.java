/*
 * Callback that receives audio status text messages and a completion notice.
 */
package com.lorromex.capture;

public interface AudioStatusListener
	{

	public abstract void onMessage(String message);

	public abstract void onDone();
	}
