/*
 * Runs once Editor has cancelled the task: restores the default cursor over the wait cursor, hides
 * the menu and removes the task's panel.
 */
package com.lorromex.editor;

import java.awt.Cursor;

class CancelTaskCallback implements Runnable
{
	final TaskMenuActionRunner owner;

	CancelTaskCallback(TaskMenuActionRunner p_owner)
	{
		owner = p_owner;
	}

	@Override
	public void run()
	{
		owner.control.setCursor(Cursor.getDefaultCursor());
		owner.control.hideMenu();
		owner.finishTask();
	}
}
