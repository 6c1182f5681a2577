package com.lorromex.editor.body;

/**
 * Deferred task that refreshes the captions body's rows.
 */
class CaptionsRefreshTask2 implements Runnable
{
	final Edit2CaptionsBody body;

	CaptionsRefreshTask2( Edit2CaptionsBody body )
	{
		this.body = body;
	}

	@Override
	public void run() { body.refreshRows(); }
}
