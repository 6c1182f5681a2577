/*
 * Updates the undelete submenu after one entry has been restored, then keeps retrying focus on its
 * first button.
 */
package com.lorromex.editor;

import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class UndeleteEntryRunnable implements Runnable
{
	final UndeleteEntryClickListener owner;
	final EditButton button;

	UndeleteEntryRunnable(UndeleteEntryClickListener p_owner, EditButton p_button)
	{
		owner = p_owner;
		button = p_button;
	}

	@Override
	public void run()
	{
		try
		{
			// An empty list means the last entry went, so the whole menu closes instead of being
			// resized.
			if(owner.deletedList.isEmpty())
			{
				owner.parent.control.hideMenu();
			}
			else
			{
				// Otherwise only this button is removed and the floating window is repacked to
				// fit.
				owner.menu.removeComponent(button);
				owner.parent.window.repack();
			}

			Editor.refreshLibrary();
		}
		finally
		{
			EventQueue.invokeLater(new FocusRetryRunnable(this));
		}
	}
}
