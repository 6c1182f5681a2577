/*
 * Relays each task event to the event thread as an EventDispatchRunnable, so whichever thread
 * raises the event never touches Swing directly.
 */
package com.lorromex.editor;

import java.awt.EventQueue;

class TaskEventForwarder implements EditorEventListener
{
	final EditorTaskRunnable taskRunner;

	TaskEventForwarder(EditorTaskRunnable taskRunner)
	{
		this.taskRunner = taskRunner;
	}

	public void onEvent(final String event, final String... extras)
	{
		EventQueue.invokeLater(new EventDispatchRunnable(this, event, extras));
	}
}
