package com.lorromex.editor;

import com.lorromex.common.Logger3;
import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.MenuBarControl;

import java.awt.EventQueue;

/**
 * Filters clicks on progress menu items: while progressLocked is set the click is refused and
 * logged; otherwise the command is posted to TaskMenuCommandRunnable.
 */
class TaskPanelMenuListener extends DefaultMenuBarListener
{
	final TaskStatusPanelUpdater updater;
	TaskPanelMenuListener(TaskStatusPanelUpdater u) { updater = u; }

	@Override
	public boolean canSelectItem(MenuBarControl aLoc, String aCmd)
	{
		if (Editor.progressLocked)
		{
			Logger3.info("Ignoring progress panel menu click since it looks like we're waiting for stop.");
			return false;
		}
		EventQueue.invokeLater(new TaskMenuCommandRunnable(this, aCmd, aLoc));
		// The command is posted in every unlocked case, but only "cancel" returns false.
		return !aCmd.equals("cancel");
	}
}
