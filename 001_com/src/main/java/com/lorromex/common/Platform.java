package com.lorromex.common;

/**
 * PlatformUtils under the name its newer callers use, with the platform policies they ask about.
 */
public class Platform extends PlatformUtils {

	/** Windows and Mac are supported; other systems are not. */
	public static boolean isSupported() {
		return isWindows() || isMac();
	}

	public static boolean isUnsupported() {
		return !isSupported();
	}

	/** The Mac keeps a menu bar at the top of the screen. */
	public static boolean hasMenuBar() {
		return isMac();
	}

	/** Mac fonts are narrower, so labels may hold more characters. */
	public static boolean allowsLongLabels() {
		return isMac();
	}

	/** An app from the Mac App Store runs in a sandbox container. */
	public static boolean isMacSandboxed() {
		return isMac() && System.getenv("APP_SANDBOX_CONTAINER_ID") != null;
	}

	public static boolean isMacSupported() {
		return isRecentMac();
	}

	public static boolean isSupportedMacVersion() {
		return isRecentMac();
	}

	/** The AWT file dialog is the native one on the Mac; elsewhere the Swing chooser is used. */
	public static boolean useNativeFileDialog() {
		return isMac();
	}

	/** The Mac keeps the app alive after its last window closes, so the frame is told. */
	public static boolean notifiesOnClose() {
		return isMac();
	}

	/** On the Mac an undecorated Window cannot stay above other apps; a Dialog can. */
	public static boolean useDialogWindows() {
		return isMac();
	}

	/** Mic setup runs only where the audio code is supported. */
	public static boolean isMicSetupDisabled() {
		return isUnsupported();
	}

	/** On Windows an owner frame gives the app its task bar entry. */
	public static boolean needsHiddenFrame() {
		return isWindows();
	}

	public static boolean requiresOwnerFrame() {
		return isWindows();
	}

	/** The Aqua look and feel gives text fields their own margins. */
	public static boolean usesNativeTextMargins() {
		return isMac();
	}

	/** Pid files let the tray find the running app; they are written on supported systems. */
	public static boolean isPidFileEnabled() {
		return isSupported();
	}

	/** The native audio library is built for 64-bit Macs. */
	public static boolean supportsNativeAudio() {
		return isMac() && is64Bit();
	}

	/** Heavyweight panels stay above the native video canvas on Windows. */
	public static boolean useHeavyweight() {
		return isWindows();
	}
}
