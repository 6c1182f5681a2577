/*
 * Runnable queued by ActivationWatcher.onMove that, when run on the event queue, calls
 * checkActivation.
 */
package com.lorromex.tray.screenshot;

class ActivateOnPointerTask implements Runnable
{
	final ActivationWatcher watcher;


	ActivateOnPointerTask(ActivationWatcher watcher)
	{
		this.watcher = watcher;
	}


	@Override
	public void run()
	{
		watcher.checkActivation();
	}
}
