package com.lorromex.common;

/** Opens a link in the browser (see LaunchBrowser). */
public class UrlLauncher
{
	public static boolean launch(String url)
	{
		return LaunchBrowser.openUrl(url);
	}
}
