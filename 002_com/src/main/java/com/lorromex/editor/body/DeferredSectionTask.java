package com.lorromex.editor.body;

class DeferredSectionTask
	implements Runnable
{

	final NarrationEntryHandler handler;

	DeferredSectionTask(NarrationEntryHandler narrationEntryHandler)
	{
		handler = narrationEntryHandler;
	}

	public void run()
	{
		// The handler's media length is the only argument passed to dropsilence.
		handler.owner.editBody.startEdit("dropsilence", String.valueOf(handler.mediaLength));
	}
}
