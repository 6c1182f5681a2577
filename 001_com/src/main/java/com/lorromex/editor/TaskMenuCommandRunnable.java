/*
 * Carries out a command chosen from the task progress menu on the event queue. "cancel" locks the
 * menu until TaskCancelFinishedRunnable unlocks it. "removefailed", "retryfailed" and "hide" act
 * on the current task or the panel. Any other command is passed as a path to the task's own entry
 * source, which TaskMenuItemsProvider stored in Editor.cache.
 */
package com.lorromex.editor;

import com.lorromex.edit.display.MenuBarControl;

class TaskMenuCommandRunnable implements Runnable
{
	final TaskPanelMenuListener listener;
	final String command;
	final MenuBarControl control;
	
	TaskMenuCommandRunnable(TaskPanelMenuListener listener, String command, MenuBarControl control) { this.listener = listener; this.command = command; this.control = control; }
	
	@Override
	public void run()
	{
		if (command.equals("cancel"))
		{
			Editor.progressLocked = true;
			Editor.cancelCurrentTask(new TaskCancelFinishedRunnable(this));
		}
		else if (command.equals("removefailed"))
		{
			Editor.removeTask(Editor.currentTask);
			Editor.hideProgressPanel();
		}
		else if (command.equals("retryfailed"))
		{
			Editor.finishFailedTask();
		}
		else if (command.equals("hide"))
		{
			Editor.hideProgressPanel();
		}
		else
		{
			// For a closable entry source, a failed current task is removed and the panel is
			// hidden after the selection.
			Editor.cache.selectPath(command);
			if (Editor.cache instanceof ClosableEditorTask && ((ClosableEditorTask)Editor.cache).isClosable())
			{
				if (Editor.currentTask.task.getDoneState().isFailed())
				{
					Editor.removeTask(Editor.currentTask);
				}
				Editor.hideProgressPanel();
			}
		}
	}
}
