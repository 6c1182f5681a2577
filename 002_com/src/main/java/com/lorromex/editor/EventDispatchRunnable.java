/*
 * Runs on the event thread. It hands an event to its task, then rebuilds and revalidates the task
 * panel from the task's updated state.
 */
package com.lorromex.editor;

class EventDispatchRunnable implements Runnable
{
	final String eventName;
	final String[] eventArgs;
	final TaskEventForwarder dispatcher;

	EventDispatchRunnable(TaskEventForwarder dispatcher, String eventName, String[] eventArgs)
	{
		this.dispatcher = dispatcher;
		this.eventName = eventName;
		this.eventArgs = eventArgs;
	}

	public void run()
	{
		// The task handles the event first, so the status HTML built next reflects any message or
		// title it changed.
		dispatcher.taskRunner.task.onEvent(eventName, eventArgs);
		EditorController.editorView.setTaskHtml(
				EditorController.taskStatusHtml(dispatcher.taskRunner.owner, true));
		EditorController.editorView.getTaskPanel().revalidate();
		EditorController.refreshTaskPanel(false);
	}
}
