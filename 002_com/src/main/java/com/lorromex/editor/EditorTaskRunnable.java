/*
 * Runs one editor task on the calling thread and reports to Swing through the event queue. A
 * removed entry is skipped. Otherwise StartTaskRunnable is queued, and a TaskEventForwarder is
 * registered only while task.run executes. Exceptions are logged, not rethrown. A failed done
 * state suspends the shared task runner before TaskDoneUpdate is queued.
 */
package com.lorromex.editor;

import java.awt.EventQueue;

import com.lorromex.common.Log;
import com.lorromex.editor.Editor.TaskStatus.Status;
import com.lorromex.editor.EditorTask.DoneState;

class EditorTaskRunnable implements Runnable
{
	final TaskEntry owner;
	final EditorTaskHandle task;

	EditorTaskRunnable(TaskEntry owner, EditorTaskHandle task)
	{
		this.owner = owner;
		this.task = task;
	}

	public void run()
	{
		// The exiting flag is cleared at the start of every run, so an earlier exit request does
		// not mark this task as cancelled.
		EditorController.exiting = false;
		if (owner.status == Status.removed)
			return;

		TaskEventForwarder forwarder = new TaskEventForwarder(this);
		EventQueue.invokeLater(new StartTaskRunnable(this));

		EditorController.addTaskListener(forwarder);
		try
		{
			task.run();
		}
		catch (Exception e)
		{
			Log.error("Failed to run editor task.", e);
		}

		// Reached even after an exception, so the forwarder never outlives its task.
		EditorController.removeTaskListener(forwarder);

		if (task.getDoneState() == DoneState.failed)
		{
			EditorController.taskRunner.suspend();
		}

		EventQueue.invokeLater(new TaskDoneUpdate(this));
	}
}
