/*
 * Runnable queued by ActivationWatcher.setCursor that, when run on the event queue, calls
 * checkActivation.
 */
package com.lorromex.tray.screenshot;

class ActivateOnCursorTask implements Runnable
{
	final ActivationWatcher watcher;


	ActivateOnCursorTask(ActivationWatcher watcher)
	{
		this.watcher = watcher;
	}


	@Override
	public void run()
	{
		watcher.checkActivation();
	}
}
