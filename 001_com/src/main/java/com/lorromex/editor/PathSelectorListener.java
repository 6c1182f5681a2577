/*
 * Reacts to the path pulldown. It dims the screen above a configured height while the menu is
 * open. A chosen path is stored in the model and shown on the button. The browse entry instead
 * queues a BrowseDialogOpener that shares this listener's properties, prefix, title and model.
 */
package com.lorromex.editor;

import com.lorromex.common.FormUtils;
import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.common.FileUtils;

import java.awt.EventQueue;
import java.io.File;

final class PathSelectorListener extends DefaultMenuBarListener
{
	final int clearTopHeight;
	final String prefix;

	final EditorDisplayProperties properties;

	final PathSelectorModel pathModel;
	final String title;

	PathSelectorListener(int p_clearTopHeight, PathSelectorModel p_pathModel, EditorDisplayProperties p_props,
			String p_prefix, String p_title)
	{
		clearTopHeight = p_clearTopHeight;
		pathModel = p_pathModel;
		properties = p_props;
		prefix = p_prefix;
		title = p_title;
	}

	@Override
	public boolean canOpen(MenuBarControl p_text)
	{
		// A positive clearTopHeight shows a blocking dim before the menu opens; canOpen always
		// allows opening.
		if(hasClearTopHeight())
		{
			Alerts.showBlockingDim(clearTopHeight);
		}
		return true;
	}

	@Override
	public void onMenuHidden(MenuBarControl p_text)
	{
		// Uses the same height test as canOpen, so the dim is removed only when it was shown.
		if(hasClearTopHeight())
		{
			Alerts.hideBlocking();
		}
	}

	private boolean hasClearTopHeight()
	{
		// The selector reads this from the name cleartopheight with -1 as fallback, so zero or a
		// missing setting turns the dim off.
		return clearTopHeight > 0;
	}

	@Override
	public boolean canSelectItem(MenuBarControl p_menuBar, String p_action)
	{
		if(!p_action.equals("browse"))
		{
			// The action of a path entry is the path itself, so it is stored in the model
			// directly.
			pathModel.setCurrentPath(p_action);
			p_menuBar.setButtonMap(FormUtils.createMap("NAME", FileUtils.getNameOrPath(new File(p_action)), "PATH",
					new File(p_action).getPath()));
			return true; // allow system to select
		}
		else
		{
			// The folder chooser is shown later, after the current event has been handled.
			EventQueue.invokeLater(new BrowseDialogOpener(this, p_menuBar));
			return true;
		}
	}

}
