/*
 * Runnable queued by the vertical scroll listener that reruns the owning text window's layout.
 */
package com.lorromex.capture;

class VerticalScrollRepaintTask implements Runnable
	{
	final VerticalScrollListener listener;

	VerticalScrollRepaintTask(VerticalScrollListener l)
		{
		this.listener=l;
		}

	@Override
	public void run()
		{
		this.listener.window.updateLayout();
		}
	}
