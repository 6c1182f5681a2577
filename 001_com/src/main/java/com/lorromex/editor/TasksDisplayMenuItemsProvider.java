/*
 * Builds a task's menu entries on each request. It first records the task's menu as
 * TasksDisplay.currentTaskMenu, where TaskMenuActionRunner later looks up path actions. It starts
 * from that menu's paths, or an empty list, and adds the actions allowed for the task's status.
 */
package com.lorromex.editor;

import com.lorromex.display.DefaultMenuEntry;
import com.lorromex.display.MenuEntrySource;

import java.util.ArrayList;
import java.util.List;

final class TasksDisplayMenuItemsProvider implements MenuEntrySource
{
	final Editor.TaskStatus status;
	final EditorDisplayProperties properties;
	final String prefix;

	TasksDisplayMenuItemsProvider(Editor.TaskStatus p_status, EditorDisplayProperties p_properties, String p_prefix)
	{
		status = p_status;
		properties = p_properties;
		prefix = p_prefix;
	}

	@Override
	public List getEntries()
	{
		// Set on every call, so the shared field always refers to the task whose menu was built
		// last.
		TasksDisplay.currentTaskMenu = status.task.getTaskMenu();
		List entries;
		if(TasksDisplay.currentTaskMenu != null)
		{
			// Entries are appended straight to the list getPaths returns.
			entries = TasksDisplay.currentTaskMenu.getPaths();
		}
		else
		{
			entries = new ArrayList();
		}

		// Running and waiting tasks offer cancel, which TaskMenuActionRunner treats differently
		// for the running case.
		if(status.status == Editor.TaskStatus.Status.inprogress || status.status == Editor.TaskStatus.Status.waiting)
		{
			entries.add(new DefaultMenuEntry(properties.getText(prefix + ".display.tasks.option.cancel", "title"),
					"cancel"));
		}
		else if(status.status == Editor.TaskStatus.Status.failed)
		{
			// Failed tasks offer retry unless the task's done state is failedNoRetry; remove is
			// offered in both cases.
			if(status.task.getDoneState() != EditorTask.DoneState.failedNoRetry)
			{
				entries.add(new DefaultMenuEntry(properties.getText(prefix + ".display.tasks.option.retry", "title"),
						"retry"));
			}

			entries
					.add(new DefaultMenuEntry(properties.getText(prefix + ".display.tasks.option.remove", "title"),
							"remove"));
		}
		else if(status.status == Editor.TaskStatus.Status.cancelled)
		{
			// Cancelled and completed tasks only offer remove.
			entries.add(new DefaultMenuEntry(properties.getText(prefix + ".display.tasks.option.remove", "title"),
					"remove"));
		}
		else if(status.status == Editor.TaskStatus.Status.completed)
		{
			entries.add(new DefaultMenuEntry(properties.getText(prefix + ".display.tasks.option.remove", "title"),
					"remove"));
		}

		// Any other status adds no actions, leaving only the menu's paths.
		return entries;
	}
}
