/*
 * Loads the first body panel and closes the application if that throws. Otherwise it runs the
 * startup alert and then checks for updates, passing StartupHelpRunnable as the callback.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;

final class EditorStartupRunnable implements Runnable
{
	@Override
	public void run()
	{
		try
		{
			Editor.loadBody();
		}
		catch (Exception e)
		{
			Logger3.error("Failed to load first body panel so exiting!", e);
			CloseManager.closeApplication(true);
			return;
		}
		Editor.runStartupAlert();
		HelpDisplay.checkForUpdates(Editor.displayProperties, new StartupHelpRunnable(this));
	}
}
