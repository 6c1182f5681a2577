package com.lorromex.common;

/** The platform checks of the screenshot views. */
public class PlatformInfo extends Platform {
	/** On a Mac a view added while its window is laid out is painted only when asked once more. */
	public static boolean needsWorkaround() {
		return isMac();
	}
}
