/*
 * Passes each zoom and resize handler call to the delegate unchanged, with the same arguments.
 */
package com.lorromex.capture.tasks;

class ForwardingListener implements ZoomResizeWHandler
{
	final ZoomResizeWHandler delegate;

	ForwardingListener(ZoomResizeWHandler delegate)
	{
		this.delegate = delegate;
	}

	public void onStarted(String arg)
	{
		delegate.onStarted(arg);
	}

	public void onPaused(int i)
	{
		delegate.onPaused(i);
	}

	public void onProgress(int i)
	{
		delegate.onProgress(i);
	}

	public void onFinished(int i, String arg)
	{
		delegate.onFinished(i, arg);
	}

	public void onFailed()
	{
		delegate.onFailed();
	}
}
