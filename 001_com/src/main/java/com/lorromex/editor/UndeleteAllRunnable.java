/*
 * Restores every entry in the shared deleted list by clearing its markers. It closes the menu and
 * refreshes the library, then shows a confirmation filled with the count and the first file name.
 */
package com.lorromex.editor;

import com.lorromex.common.accessibility.AccessibilityHelper;
import com.lorromex.display.EditButton;
import com.lorromex.userdata.LocationObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class UndeleteAllRunnable implements Runnable
{
	final EditButton button;
	final UndeleteAllClickListener owner;

	UndeleteAllRunnable(UndeleteAllClickListener p_owner, EditButton p_button)
	{
		owner = p_owner;
		button = p_button;
	}

	@Override
	public void run()
	{
		// Size is read before the loop and clearMarkers does not change the list, so NUM is the
		// number of entries restored.
		int num = owner.deletedList.size();
		String firstTitle = null;
		for(Iterator it = owner.deletedList.iterator(); it.hasNext();)
		{
			LocationObject lo = (LocationObject) it.next();
			// Only the first entry's file name is kept for TITLE.
			if(firstTitle == null)
			{
				firstTitle = lo.getFileNameFromDir();
			}
			lo.clearMarkers();
		}

		owner.parent.control.hideMenu();

		Editor.refreshLibrary();

		Map confirmationMap = new HashMap();
		confirmationMap.put("NUM", Integer.toString(num));
		confirmationMap.put("TITLE", firstTitle);

		// Exactly one entry uses the single message; any other count, including zero with a null
		// TITLE, uses the all message.
		if(num == 1)
		{
			AccessibilityHelper.showConfirmation(owner.parent.properties, button,
					"editor.undelete.single", confirmationMap);
		}
		else
		{
			AccessibilityHelper.showConfirmation(owner.parent.properties, button, "editor.undelete.all",
					confirmationMap);
		}

	}
}
