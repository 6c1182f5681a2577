/*
 * Hides and disposes the body's pause window, then nulls the reference so later code sees no
 * window.
 */
package com.lorromex.editor.body;

class CloseWindowTask
	implements Runnable
{

	final CaptureStateListener listener;

	CloseWindowTask(CaptureStateListener captureStateListener)
	{
		listener = captureStateListener;
	}

	public void run()
	{
		listener.body.pauseFrame.setVisible(false);
		listener.body.pauseFrame.dispose();
		listener.body.pauseFrame = null;
	}
}
