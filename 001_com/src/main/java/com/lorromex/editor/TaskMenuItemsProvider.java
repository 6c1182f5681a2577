/*
 * Builds the progress menu entries for the current task. It stores the task's entry source in
 * Editor.cache so that TaskMenuCommandRunnable can route unknown commands back to it. It then
 * appends entries by status: cancel for in-progress, retry and remove for failed, only remove for
 * failedNoRetry, and hide otherwise.
 */
package com.lorromex.editor;

import com.lorromex.display.DefaultMenuEntry;
import com.lorromex.display.MenuEntrySource;

import java.util.ArrayList;
import java.util.List;

class TaskMenuItemsProvider implements MenuEntrySource
{
	final TaskStatusPanelUpdater updater;
	TaskMenuItemsProvider(TaskStatusPanelUpdater u) { updater = u; }
	
	@Override
	public List getEntries()
	{
		// the task may supply its own menu entries.
		Editor.cache = Editor.currentTask.task.getEntrySource();
		// The task's paths are copied into a new list, so added entries don't change the source; a
		// null source starts with an empty list.
		List entries = Editor.cache != null ?
				new ArrayList(Editor.cache.getPaths()) : new ArrayList<>();
		if (Editor.currentTask.status == Editor.TaskStatus.Status.inprogress)
		{
			entries.add(new DefaultMenuEntry(Editor.displayProperties.getText("editor.header.task.option.cancel", "title"), "cancel"));
		}
		else if (Editor.currentTask.status == Editor.TaskStatus.Status.failed)
		{
			if ( Editor.currentTask.task.getDoneState() == EditorTask.DoneState.failedNoRetry)
			{
				entries.add(new DefaultMenuEntry(Editor.displayProperties.getText("editor.header.task.option.removefailed.noretry", "title"), "removefailed"));
			}
			else
			{
				// For example, a failed task that allows retry and supplies two paths yields four
				// entries: the two paths, retryfailed, then removefailed.
				entries.add(new DefaultMenuEntry(Editor.displayProperties.getText("editor.header.task.option.retryfailed", "title"), "retryfailed"));
				entries.add(new DefaultMenuEntry(Editor.displayProperties.getText("editor.header.task.option.removefailed", "title"), "removefailed"));
			}
		}
		else
		{
			entries.add(new DefaultMenuEntry(Editor.displayProperties.getText("editor.header.task.option.hide", "title"), "hide"));
		}
		return entries;
	}	
}
