/*
 * Builds the entries of a path pulldown on each request: one entry per model path that exists on
 * disk, named by FileUtils and with the full path as tooltip, then a browse entry at the end.
 */
package com.lorromex.editor;

import com.lorromex.common.FileUtils;
import com.lorromex.display.DefaultMenuEntry;
import com.lorromex.display.MenuEntry;
import com.lorromex.display.MenuEntrySource;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class PathItemsProvider implements MenuEntrySource
{
	final PathSelectorModel model;
	final boolean includeCurrent;
	final EditorDisplayProperties properties;

	PathItemsProvider(PathSelectorModel p_model, boolean p_includeCurrent, EditorDisplayProperties p_properties)
	{
		model = p_model;
		includeCurrent = p_includeCurrent;
		properties = p_properties;
	}

	@Override
	public List getEntries()
	{
		List l = new ArrayList();

		String currentPath = model.getCurrentPath();

		List paths = model.getPaths();
		for(Iterator it = paths.iterator(); it.hasNext();)
		{
			String path = (String) it.next();
			// With includeCurrent false, the path equal to the model's current path is left out.
			if(includeCurrent || !path.equals(currentPath))
			{
				File file = new File(path);
				// Paths that no longer exist are skipped, so the menu can be shorter than the
				// model's list.
				if(file.exists())
				{
					String name = FileUtils.getNameOrPath(file);
					MenuEntry menuEntry = new DefaultMenuEntry(name, path).setTooltip(path);
					l.add(menuEntry);
				}
			}
		}

		// The browse entry is always added, even when no paths remain; its action "browse" is what
		// PathSelectorListener checks for.
		DefaultMenuEntry de = new DefaultMenuEntry(properties.getText(
				"editorpathselector.location.menu.browse", "title"), "browse");
		de.setName(properties.formatText("editorpathselector.location.menu.browse", "title.name"));

		l.add(de);
		return l;
	}
}
