/*
 * Handles a capture's "done" event on the event thread. It stops and drops the capture holder,
 * then plays back the last capture unless args[1] is "0", so args needs at least two elements.
 */
package com.lorromex.editor;

class ScriptCloseRunnable implements Runnable
{
	final String[] args;
	final CaptureEventHandler owner;

	ScriptCloseRunnable(CaptureEventHandler owner, String[] args)
	{
		this.owner = owner;
		this.args = args;
	}

	public void run()
	{
		EditorController.captureHolder.stopApplet();
		EditorController.captureHolder = null;

		if (!args[1].equals("0"))
			EditorController.playbackCapture(EditorController.lastCaptureId);
	}
}
