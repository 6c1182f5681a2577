/*
 * Refreshes the body's controls, then runs the one-shot load action and, unless skipDeferred is
 * set, the done action. Each action is cleared after it runs.
 */
package com.lorromex.editor.body;

class PendingRunner implements Runnable
{
	final Edit2Body	body;
	final boolean	skipDeferred;

	PendingRunner( Edit2Body body, boolean skipDeferred )
	{
		this.body = body;
		this.skipDeferred = skipDeferred;
	}

	@Override
	public void run()
	{
		body.refreshControls();
		if( null != body.pendingOnLoad )
		{
			body.pendingOnLoad.run();
			body.pendingOnLoad = null;
		}
		if( !skipDeferred && null != body.pendingOnDone )
		{
			body.pendingOnDone.run();
			body.pendingOnDone = null;
		}
	}
}
