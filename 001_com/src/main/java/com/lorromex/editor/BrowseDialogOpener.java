/*
 * Runs later on the event queue after the browse entry is picked, reading the chooser title from
 * the listener's properties and opening Editor's directory chooser with a BrowseResultListener.
 */
package com.lorromex.editor;

import com.lorromex.edit.display.MenuBarControl;

class BrowseDialogOpener implements Runnable
{
	final PathSelectorListener parent;
	final MenuBarControl control;

	BrowseDialogOpener(PathSelectorListener p_parent, MenuBarControl p_menuBar)
	{
		parent = p_parent;
		control = p_menuBar;
	}

	@Override
	public void run()
	{
		String text = parent.properties.getText(parent.prefix + ".browse.box", "title");
		Editor.chooseDirectory(text, parent.title, new BrowseResultListener(this));
	}

}
