/*
 * Brings the application's main window in front of other windows when run.
 */
package com.lorromex.editor.body;

import com.lorromex.common.AppContext;

class ShowEditorWindowTask implements Runnable
{
	final Edit2Body	body;

	ShowEditorWindowTask( Edit2Body body )
	{
		this.body = body;
	}

	@Override
	public void run()
	{
		com.lorromex.common.AppContext.getMainWindow().toFront();
	}
}
