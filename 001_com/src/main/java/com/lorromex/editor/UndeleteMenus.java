/*
 * Attaches an undelete submenu to a menu bar control, building its views through
 * UndeleteSubmenuProvider.
 */
package com.lorromex.editor;

import com.lorromex.edit.display.MenuBarControl;

public class UndeleteMenus
{

	public static void attachUndeleteMenu(EditorDisplayProperties p_displayProperties, String p_prefix,
			MenuBarControl p_undelete)
	{
		p_undelete.setSubmenuListener(new UndeleteSubmenuProvider(p_displayProperties, p_prefix, p_undelete));
	}
}
