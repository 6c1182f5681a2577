/*
 * Opens a help page in the browser when the help button is activated. It builds the URL from the
 * help.url template, filled with the overlay's type name and the app version.
 */
package com.lorromex.edit.display;

import com.lorromex.common.FormUtils;
import com.lorromex.common.LaunchBrowser;
import com.lorromex.common.Logger3;
import com.lorromex.common.VersionManager;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class HelpButtonListener implements ActivationListener
{
	final OverlayEditControl editControl;

	HelpButtonListener(OverlayEditControl editControl)
	{
		this.editControl = editControl;
	}

	@Override
	public void onActivate(EditButton button)
	{
		try
		{
			// This fallback goes into the URL when the version lookup fails, so help still opens.
			String appVersion = "ERROR";
			try
			{
				appVersion = VersionManager.getCurrentVersion();
			}
			catch(Exception e)
			{
				Logger3.error("Failed to get current version of app.", e);
			}
			LaunchBrowser.openUrl(editControl.m_edp.format(editControl.m_edpType, "help.url", FormUtils.mapOf("OVERLAY", editControl.m_overlay.getType().name(), "APP_VERSION", appVersion)));
		}
		catch(Exception e)
		{
			// A failure in formatting or launching is logged here and is not passed back to the
			// button.
			Logger3.error("Failed to launch help.", e);
		}
	}
}
