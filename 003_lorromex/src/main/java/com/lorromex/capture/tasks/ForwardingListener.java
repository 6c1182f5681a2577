package com.lorromex.capture.tasks;

/**
 * Passes every call unchanged to the delegate given at construction.
 */
class ForwardingListener implements StatusListener
{
	final StatusListener delegate;

	ForwardingListener(StatusListener delegate)
	{
		this.delegate = delegate;
	}

	public void forwardText(String arg)
	{
		delegate.forwardText(arg);
	}

	public void forwardValue(int i)
	{
		delegate.forwardValue(i);
	}

	public void forwardIndex(int i)
	{
		delegate.forwardIndex(i);
	}

	public void forwardPair(int i, String arg)
	{
		delegate.forwardPair(i, arg);
	}

	public void forwardEvent()
	{
		delegate.forwardEvent();
	}
}
