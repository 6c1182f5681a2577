package com.lorromex.editor.body;

class DropSilenceTask
	implements Runnable
{

	final NarrationEntryHandler handler;

	DropSilenceTask(NarrationEntryHandler narrationentryhandler)
	{
		handler = narrationentryhandler;
	}

	public void run()
	{
		// The handler's media length is the only argument passed to dropsilence.
		handler.parent.editBody.runTool("dropsilence", String.valueOf(handler.mediaLength));
	}
}
