/*
 * Listener for one button in the undelete submenu: it restores its single entry, then defers the
 * panel update to UndeleteEntryRunnable.
 */
package com.lorromex.editor;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.display.ScrollableButtonPanel;
import com.lorromex.userdata.LocationObject;

import java.awt.EventQueue;
import java.util.List;

class UndeleteEntryClickListener implements ActivationListener
{
	final LocationObject lo;
	final List deletedList;
	final ScrollableButtonPanel menu;
	final UndeleteSubmenuProvider parent;

	UndeleteEntryClickListener(UndeleteSubmenuProvider p_parent, List p_deletedList, LocationObject p_lo,
			ScrollableButtonPanel p_menu)
	{
		parent = p_parent;
		deletedList = p_deletedList;
		lo = p_lo;
		menu = p_menu;
	}

	@Override
	public void onActivate(EditButton p_button)
	{
		// Removes the entry from the shared list before queuing, so UndeleteEntryRunnable sees the
		// reduced list and undelete-all no longer includes this entry.
		deletedList.remove(lo);
		lo.clearMarkers();

		EventQueue.invokeLater(new UndeleteEntryRunnable(this, p_button));
	}
}
