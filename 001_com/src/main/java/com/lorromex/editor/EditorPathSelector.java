package com.lorromex.editor;

import com.lorromex.common.AppSettings;
import com.lorromex.common.FileUtils;
import com.lorromex.common.FormUtils;
import com.lorromex.edit.display.MenuBarControl;

import java.io.File;

public class EditorPathSelector
{

	public static void addPathItem(MenuBarControl p_menu, String p_fullPath)
	{
		// NAME is the short display name and PATH is the full path.
		p_menu.setButtonMap(FormUtils.createMap("NAME", getDisplayName(p_fullPath), "PATH", new File(p_fullPath).getPath()));
	}

	/**
	 * Creates a pulldown that maintains a history of path items.
	 * The history is stored as a list of strings.
	 * 
	 * If p_includeCurrent is false, the current path will not be in the list.
	 */
	public static MenuBarControl createPathSelector(EditorDisplayProperties p_props, String p_prefix, String p_viewId,
			boolean p_includeCurrent, PathSelectorModel model)
	{
		// Both values are -1 when not configured. A clearTopHeight of zero or less turns off
		// dimming.
		int maxLen = p_props.getInt(p_prefix, "name.max.len", -1);
		int clearTopHeight = p_props.getInt(p_prefix, "cleartopheight", -1);

		MenuBarControl control = new MenuBarControl(p_props, p_prefix, "location", null, new PathSelectorListener(
				clearTopHeight, model, p_props, p_prefix, p_viewId))
		{
		};

		control.setButtonMap(FormUtils.createMap("NAME", getDisplayName(model.getCurrentPath()), "PATH", model.getCurrentPath()));

		control.setEntryReplacements(FormUtils.createMap("TITLE", p_props.getText(p_prefix + ".menu", "title")));
		// This menu type is fixed and does not depend on p_prefix.
		control.setTypeForMenu("editorpathselector.location.menu");
		control.setEntryProvider(new PathItemsProvider(model, p_includeCurrent, p_props));

		return control;
	}

	/**
	 * Returns the part of the path in front of the app subdirectory, without a trailing separator.
	 */
	public static String getRootPath(File p_path)
	{
		// split treats the subdirectory as a regular expression. For example, "/u/Videos/App/x"
		// with "App" gives "/u/Videos/". Without a match the whole path is kept.
		String result = p_path.getPath().split(AppSettings.getSubdirectory())[0];
		// Only one trailing separator is removed, so "/u/Videos/" becomes "/u/Videos".
		if(result.endsWith(File.separator))
		{
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	public static boolean hasSeparator(File p_importPath)
	{
		// This is a plain substring test, not a regular expression.
		return p_importPath.getPath().contains(AppSettings.getSubdirectory());
	}

	private static String getDisplayName(String fullPath)
	{
		return FileUtils.getNameOrPath(new File(fullPath));
	}

}
