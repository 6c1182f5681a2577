/*
 * Holds one process-wide static state: null means no configuration is needed; otherwise it says
 * whether settings or an audio driver install are pending. setSettingsNeeded(false) clears either
 * state, including a pending driver install. The second group of methods only forwards to the
 * first.
 */
package com.lorromex.display;

public class NeedConfig
{
	private static Type configType = null;
	public static enum Type
	{
		settings, installAudioDriver
	};
	public static boolean isConfigNeeded()
	{
		return NeedConfig.configType != null;
	}
	public static boolean needsAudioDriver()
	{
		return NeedConfig.configType == Type.installAudioDriver;
	}
	public static void setSettingsNeeded(boolean value)
	{
		NeedConfig.configType = value ? Type.settings : null;
	}
	// Under the names the video tools use.

	public static boolean isNeeded()
	{
		return isConfigNeeded();
	}

	public static boolean needsDriver()
	{
		return needsAudioDriver();
	}

	public static void setNeeded(boolean value)
	{
		setSettingsNeeded(value);
	}

	public static void requireAudioDriver()
	{
		NeedConfig.configType = Type.installAudioDriver;
	}
}
