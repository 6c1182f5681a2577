/*
 * Refreshes the progress panel for one task status. When the status belongs to the current task
 * and its state is unchanged, only the button map is replaced. Otherwise the menu control is
 * rebuilt, with a header for a completed task's panel, the entry provider, and title and error
 * replacements. It then records the task and its state, which the short path compares against next
 * time.
 */
package com.lorromex.editor;

import com.lorromex.common.FormUtils;
import com.lorromex.display.EditButton;
import com.lorromex.edit.display.MenuBarControl;

import java.awt.BorderLayout;

import javax.swing.JPanel;

final class TaskStatusPanelUpdater implements Runnable
{
	final Editor.TaskStatus status;
	TaskStatusPanelUpdater(Editor.TaskStatus s) { status = s; }
	
	@Override
	public void run()
	{
		// The short path needs both the same status object and the same state that was recorded
		// the last time the panel was rebuilt.
		if (status == Editor.currentTask && status.status == Editor.taskState) // just update choices since nothing changed
		{
			Editor.locationControl.setButtonMap(Editor.getTaskStatusMap(status));
		}
		else
		{
			Editor.progressPanel.removeAll();
			Editor.progressPanel.add(Editor.locationControl =
					new MenuBarControl(Editor.displayProperties, "editor.header.task.progress", "location",
							Editor.getTaskStatusMap(status),
							new TaskPanelMenuListener(this)));

			if (status.status == Editor.TaskStatus.Status.completed)
			{
				JPanel panel = status.task.getPanel();
				if (panel != null)
				{
					JPanel top = FormUtils.createPanel();
					top.add(FormUtils.withMargin(panel, 0, 0, 5, 0), BorderLayout.CENTER);
					top.add(new EditButton(Editor.displayProperties, "editor.display.tasks.entry.entry.delimiter"), BorderLayout.SOUTH);
					Editor.locationControl.setMenuHeader(top);
				}
			}

			Editor.locationControl.setEntryProvider(new TaskMenuItemsProvider(this));

			// The error stays empty for every status except failed; a failed task with null error
			// text passes null as ERROR.
			String errorTitle = "";
			if (status.status == Editor.TaskStatus.Status.failed)
			{
				errorTitle = status.task.getErrorText();
				if (errorTitle != null)
				{
					errorTitle = Editor.displayProperties.getFormattedValue("editor.header.task.error", "html",
							FormUtils.toMap("ERROR", errorTitle));
				}
			}

			Editor.locationControl.setEntryReplacements(FormUtils.toMap(
					"MENU_TITLE", status.task.getTitle(),
					"ERROR", errorTitle
			));

			// These are set only after the rebuild, so the comparison at the top of the next run
			// sees this task and state.
			Editor.currentTask = status;
			Editor.taskState = status.status;
			Editor.progressPanel.setVisible(true);
			Editor.headerPanel.revalidate();
		}
	}
}
