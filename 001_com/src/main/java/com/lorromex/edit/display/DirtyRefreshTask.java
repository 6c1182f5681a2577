package com.lorromex.edit.display;

/**
 * Performs the pending refresh if the container has been marked dirty.
 */
class DirtyRefreshTask implements Runnable
{
	final OverlayPlayImageContainer overlay;

	DirtyRefreshTask(OverlayPlayImageContainer p)
	{
		overlay=p;
	}
	@Override
	public void run()
	{
		if(overlay.m_refreshDirty) {
			// The flag is cleared before onResize, so several queued tasks resize only once.
			overlay.m_refreshDirty=false;
			overlay.onResize();
		}
	}
}
