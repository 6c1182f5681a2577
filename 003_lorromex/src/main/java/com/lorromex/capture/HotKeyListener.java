/*
 * Receives global hot key presses, logs them and hands each one to a HotKeyTask on the AWT event
 * thread for the capture session.
 */
package com.lorromex.capture;

import com.lorromex.StatusSink;
import com.lorromex.common.Logger;

import java.awt.EventQueue;

class HotKeyListener implements StatusSink
{
	final CaptureSession owner;

	HotKeyListener(CaptureSession owner)
	{
		this.owner = owner;
	}

	public void onRegistered()
	{
	}

	public synchronized void onHotKey(String id)
	{
		Logger.info((Object) ("Hot key pressed: " + id));
		// Queued rather than run here so the session is handled on the event thread.
		EventQueue.invokeLater(new HotKeyTask(this, id));
	}

	/** Native.addHotKeyListener shows each pressed key here. */
	public void show(String text)
	{
		onHotKey(text);
	}

	/**
	 * Delegates to onRegistered, which does nothing.
	 */
	public void clear()
	{
		onRegistered();
	}
}
