package com.lorromex.common;

/** Platform checks under the names their callers use. */
public class Util
{
	public static boolean isMac()
	{
		return PlatformUtils.isMac();
	}

	/** The app runs in the Mac's sandbox, where some system hooks are not allowed. */
	public static boolean isRestricted()
	{
		return Platform.isMacSandboxed();
	}
}
