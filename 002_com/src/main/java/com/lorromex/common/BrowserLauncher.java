package com.lorromex.common;

/** Opens a link in the browser (see LaunchBrowser). */
public class BrowserLauncher
{
	public static boolean launch(String url)
	{
		return LaunchBrowser.openUrl(url);
	}

	public static boolean open(String url)
	{
		return launch(url);
	}
}
