/*
 * Runnable queued by the horizontal scroll listener that reruns the owning text window's layout.
 */
package com.lorromex.capture;

class HorizontalScrollRepaintTask implements Runnable
	{
	final HorizontalScrollListener listener;

	HorizontalScrollRepaintTask(HorizontalScrollListener l)
		{
		this.listener=l;
		}

	@Override
	public void run()
		{
		this.listener.window.updateLayout();
		}
	}
