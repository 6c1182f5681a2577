package com.lorromex.capture;

/**
 * Runs one pressed hot key of the recorder on the event thread: the trigger the recorder registered
 * for it when it started. Keys it has no trigger for are ignored.
 */
class HotKeyTask implements Runnable
{
	final HotKeyListener owner;
	final String id;

	HotKeyTask(HotKeyListener owner, String id)
	{
		this.owner = owner;
		this.id = id;
	}

	public void run()
	{
		Object trigger = owner.owner.hotKeyMap.get(id);
		if (trigger instanceof HotKeyTrigger)
		{
			((HotKeyTrigger) trigger).trigger();
		}
	}
}
