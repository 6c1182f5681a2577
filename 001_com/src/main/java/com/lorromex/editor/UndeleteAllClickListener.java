/*
 * Undelete-all button listener; it defers the restore to the event queue with UndeleteAllRunnable,
 * sharing the submenu's deleted list.
 */
package com.lorromex.editor;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;
import java.util.List;

class UndeleteAllClickListener implements ActivationListener
{
	final List deletedList;
	final UndeleteSubmenuProvider parent;

	UndeleteAllClickListener(UndeleteSubmenuProvider p_parent, List p_deletedList)
	{
		parent = p_parent;
		deletedList = p_deletedList;
	}

	@Override
	public void onActivate(EditButton p_button)
	{
		// The clicked button is passed on so the confirmation can be shown against it.
		EventQueue.invokeLater(new UndeleteAllRunnable(this, p_button));
	}
}
