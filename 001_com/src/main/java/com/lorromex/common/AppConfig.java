package com.lorromex.common;

/** The content settings that the user-data folders read; they are the "app" properties of AppSettings. */
public class AppConfig
{
	/** The extension (e.g. ".rec") that exported recordings get. */
	public static String getExportExtension()
	{
		return AppSettings.getRecordingExtension();
	}

	/** True when the skin names an extension for the "Open this ..." files. */
	public static boolean shouldCreateOpenFile()
	{
		return AppSettings.hasOpenExtension();
	}

	public static String getOpenFileExtension()
	{
		return AppSettings.getOpenExtension();
	}
}
