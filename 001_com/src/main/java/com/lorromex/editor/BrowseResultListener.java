/*
 * Handles the directory chooser's result by cutting the chosen path back to the part before the
 * app subdirectory, then putting that root into the menu button's NAME/PATH map and into the path
 * model.
 */
package com.lorromex.editor;

import com.lorromex.common.FileUtils;
import com.lorromex.common.FormUtils;
import com.lorromex.common.ResultCallback;

import java.io.File;

class BrowseResultListener implements ResultCallback
{
	final BrowseDialogOpener parent;

	BrowseResultListener(BrowseDialogOpener p_parent)
	{
		parent = p_parent;
	}

	@SuppressWarnings("synthetic-access")
	public void onFileChosen(File p_file)
	{
		// A null result returns early, so the button and model keep their previous path.
		if(p_file == null)
		{
			return;
		}

		String root = EditorPathSelector.getRootPath(p_file);
		parent.control.setButtonMap(FormUtils.createMap("NAME", FileUtils.getNameOrPath(new File(root)), "PATH", root));
		parent.parent.pathModel.setCurrentPath(root);
	}

	@Override
	public void onResult(Object p_result)
	{
		// The result is cast to File, so any other non-null type throws ClassCastException.
		onFileChosen((File) p_result);
	}
}
