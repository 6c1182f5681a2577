package com.lorromex.edit.display;

/**
 * Runs the container's frame refresh later on the event thread.
 */
class ContainerRefreshTask implements Runnable
{
	final OverlayPlayImageContainer overlay;

	ContainerRefreshTask(OverlayPlayImageContainer p)
	{
		overlay=p;
	}

	@Override
	public void run()
	{
		// Runs unconditionally, unlike the repaint tasks, which check repaintPending first.
		overlay.onFrameShown();
	}
}
