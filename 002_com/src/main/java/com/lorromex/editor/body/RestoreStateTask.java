/*
 * Runnable that sets the body's pause window to iconified, reaching the body through the deiconify
 * listener that queued it.
 */
package com.lorromex.editor.body;

import java.awt.Frame;

class RestoreStateTask
	implements Runnable
{

	final PauseOnDeiconifyListener listener;

	RestoreStateTask(PauseOnDeiconifyListener pauseOnDeiconifyListener)
	{
		listener = pauseOnDeiconifyListener;
	}

	public void run()
	{
		listener.body.pauseFrame.setState(Frame.ICONIFIED);
	}
}
