package com.lorromex.editor.body;

/**
 * Deferred task that refreshes the captions body's rows.
 */
class CaptionsRowsRefreshTask implements Runnable
{
	final Edit2CaptionsBody body;

	CaptionsRowsRefreshTask( Edit2CaptionsBody body )
	{
		this.body = body;
	}

	@Override
	public void run() { body.refreshRows(); }
}
