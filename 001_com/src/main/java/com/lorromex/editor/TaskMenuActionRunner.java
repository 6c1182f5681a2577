/*
 * Carries out one action chosen from a task's menu. "cancel" stops a running task asynchronously
 * and otherwise drops it at once. "retry" hands the failure back to Editor, and "remove" drops the
 * task. Any other action is a path passed to the task's own menu. Each removal ends in finishTask,
 * which takes the task's panel out and closes the progress panel once none remain.
 */
package com.lorromex.editor;

import com.lorromex.edit.display.MenuBarControl;

import java.awt.Cursor;

class TaskMenuActionRunner implements Runnable
{
	final String action;
	final MenuBarControl control;
	final TaskMenuEntry owner;

	TaskMenuActionRunner(TaskMenuEntry p_owner, String p_action, MenuBarControl p_menu)
	{
		owner = p_owner;
		action = p_action;
		control = p_menu;
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public void run()
	{
		if(action.equals("cancel"))
		{
			// A running task is cancelled through Editor with a wait cursor; CancelTaskCallback
			// undoes the cursor and finishes the panel afterwards.
			if(owner.taskStatus.status == Editor.TaskStatus.Status.inprogress)
			{
				control.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				Editor.cancelCurrentTask(new CancelTaskCallback(this));
			}
			else
			{
				// A task that is not running is removed and its panel finished right away.
				Editor.removeTask(owner.taskStatus);
				finishTask();
			}
		}
		else if(action.equals("retry"))
		{
			Editor.finishFailedTask();
		}
		else if(action.equals("remove"))
		{
			Editor.removeTask(owner.taskStatus);
			finishTask();
		}
		else
		{
			// Other actions go to the menu recorded by TasksDisplayMenuItemsProvider when this menu was
			// built.
			TasksDisplay.currentTaskMenu.selectPath(action);

			// Only a closable menu that reports itself closable also removes the task after the
			// path is chosen.
			if(TasksDisplay.currentTaskMenu instanceof ClosableEditorTask)
			{
				ClosableEditorTask ket = (ClosableEditorTask) TasksDisplay.currentTaskMenu;
				if(ket.isClosable())
				{
					Editor.removeTask(owner.taskStatus);
					finishTask();
				}
			}
		}
	}

	final void finishTask()
	{
		owner.buttonPanel.removeComponent(owner.panel);

		// Once the last panel is gone, the progress panel and alert panel are hidden; otherwise
		// the remaining panels are laid out again.
		if(owner.buttonPanel.isEmpty())
		{
			// if this task is also the last one to complete, we will need to
			// close progress panel
			Editor.hideProgressPanel();
			Alerts.hidePanel();
		}
		else
		{
			owner.buttonPanel.revalidatePanel();
		}
	}
}
