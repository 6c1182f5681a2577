/*
 * Watches the result of an accounts refresh: a failure queues a ShutdownRunnable on the event
 * thread, and a success does nothing.
 */
package com.lorromex.editor;

import java.awt.EventQueue;

class AccountsRefreshListener implements BooleanResultListener, ResultCallback
{
	final OAuthChooserListener owner;

	AccountsRefreshListener(OAuthChooserListener owner)
	{
		this.owner = owner;
	}

	public void onResult(boolean success)
	{
		if (!success)
			EventQueue.invokeLater(new ShutdownRunnable(this));
	}
}
