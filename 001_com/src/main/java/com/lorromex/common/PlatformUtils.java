package com.lorromex.common;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.File;

/**
 * Static OS, architecture and Java-version checks. Every flag is computed once, at class load,
 * from system properties.
 */
public class PlatformUtils {
	private static String osArch = System.getProperty("os.arch").toLowerCase();
	private static String osName = System.getProperty("os.name").toLowerCase();

	private static String osVersion = System.getProperty("os.version");

	private static boolean isWindows = osName.contains("win");
	/**
	 * A Mac is either an os.name starting with "mac os x" or one containing "macos".
	 */
	private static boolean isMac = osName.startsWith("mac os x") || osName.contains("macos");
	private static boolean isOtherOs = !isWindows && !isMac;
	/**
	 * The Java version flags match on prefix only. A version string such as "11.0.2" sets none of
	 * them.
	 */
	private static boolean isJava18 = System.getProperty("java.version").startsWith("1.8");
	private static boolean isJava17 = System.getProperty("java.version").startsWith("1.7");
	private static boolean isJava16 = System.getProperty("java.version").startsWith("1.6");
	private static boolean isJava15 = System.getProperty("java.version").startsWith("1.5");

	public static boolean isJava18() {
		return isJava18;
	}

	public static boolean isJava15Or16() {
		return isJava16 || isJava15;
	}

	public static boolean isWindows() {
		return isWindows;
	}

	public static boolean isMac() {
		return isMac;
	}

	public static boolean isWindowsXp() {
		// Any version starting with "5" counts, so "5.0", "5.1" and "5.2" all match.
		return isWindows() && getOsVersion().startsWith("5");
	}

	public static boolean isWindows7() {
		// On Windows 10, getOsVersion returns "10.0", so this check is false there.
		return isWindows() && getOsVersion().startsWith("6.1");
	}

	public static Frame asFrame(Frame frame) {
		return frame;
	}

	public static boolean isMacOs10_5OrLater() {
		return isMacOsVersion(10, 5);
	}

	public static boolean isMacOs10_12OrLater() {
		return isMacOsVersion(10, 12);
	}

	/** A mac new enough for the tray and the editor (10.12 or later). */
	public static boolean isRecentMac() {
		return isMacOs10_12OrLater();
	}

	public static boolean isMacOs10_15OrLater() {
		return isMacOsVersion(10, 15);
	}

	// True only on a mac whose major version exceeds required_major, or equals it with a minor version of at least required_minor.
	private static boolean isMacOsVersion(int required_major, int required_minor) {
		if (!isMac()) {
			return false;
		}
		String[] parts = getOsVersion().split("\\.");
		// A version with no dot, such as "10", never matches.
		if (parts.length < 2) {
			return false;
		}

		try {
			int major = Integer.valueOf(parts[0]);
			int minor = Integer.valueOf(parts[1]);

			// For example, "10.14.6" gives major 10 and minor 14. That is true for (10, 5) and
			// (10, 12) but false for (10, 15).
			return major > required_major || (major == required_major && minor >= required_minor);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean isOtherOs() {
		return isOtherOs;
	}

	public static boolean is64Bit() {
		return osArch.contains("64");
	}

	public static boolean isPowerPc() {
		return osArch.equals("ppc");
	}

	public static String getOsVersion() {
		// This reads the registry on every call. Off Windows the product name is null, so
		// os.version is returned.
		String productName = getWindowsProductName();
		if (productName != null && productName.contains("Windows 10")) {
			// Report Windows 10 by its product name rather than the os.version property.
			return "10.0";
		}
		return osVersion;
	}

	public static String getOsName() {
		String productName = getWindowsProductName();
		// Only a Windows 10 product name replaces os.name. Any other result falls through to the
		// property.
		if (productName != null && productName.contains("Windows 10")) {
			return productName;
		}
		return System.getProperty("os.name");
	}

	/**
	 * Returns null off Windows or when the registry read throws. The error is logged, not
	 * rethrown.
	 */
	private static String getWindowsProductName() {
		if (!isWindows()) {
			return null;
		}

		try {
			// 0x80000002 is HKEY_LOCAL_MACHINE.
			String productName = RegistryReader.readValue(0x80000002, "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion", "ProductName");
			return productName;
		} catch (Exception e) {
			Logger3.error("Failed to get windows product name", e);
		}
		return null;
	}

	public static String getPlatformName() {
		if (isMac()) {
			return isPowerPc() ? "macppc" : "mac";
		}
		if (isWindows()) {
			return "win";
		}
		// Any OS that is neither Mac nor Windows is reported as a Linux name, chosen by
		// architecture.
		return is64Bit() ? "linux64" : "linux";
	}

	public static String getDocumentsPath() {
		String docpath = getDocumentsDir();

		// Double check this path is on the same drive partition. If it's not don't bother using it.
		if (isWindows()) {
			String appDataPath = AppTmpDir.getTmpDir().getPath();
			// Only the first byte of each lowercased path is compared. For paths like "C:\..."
			// that byte is the drive letter.
			if (appDataPath.toLowerCase().getBytes()[0] != docpath.toLowerCase().getBytes()[0]) {
				Logger3.info("Not using docs path since it's not on same drive as appdata/local: (docs: " + docpath + " appdata: " + appDataPath + ")");
				// Fall back to the parent of the app temp dir, which is on the drive being
				// compared against.
				docpath = new File(appDataPath).getParent();
			}
		}
		return docpath;
	}

	/**
	 * On Windows, use the registry PERSONAL folder if it exists on disk. Otherwise try
	 * user.home/Documents, then user.home itself.
	 */
	public static String getDocumentsDir() {
		if (isWindows()) {
			try {
				// 0x80000001 is HKEY_CURRENT_USER.
				String docsFolder = RegistryReader.readValue(0x80000001, "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders", "PERSONAL");
				if (docsFolder != null && new File(docsFolder).exists()) {
					return docsFolder;
				}
			} catch (Exception e) {
				Logger3.error("Failed to get desktop folder.", e);
			}
		}

		String docsPath = System.getProperty("user.home") + File.separator + "Documents";
		if (new File(docsPath).exists()) {
			return docsPath;
		} else {
			return System.getProperty("user.home");
		}
	}

	public static int getDefaultLineHeight() {
		return 22;
	}

	public static String getLineSeparator() {
		return isWindows() ? "\r\n" : "\n";
	}

	/**
	 * Returns true if the modifier that works with menu items and accelerators is down.
	 * Returns <code>true</code> if one of these conditions are met for this event:
	 * - On Mac, <code>isMetaKeyDown()</code> is true
	 * - On non-Mac, <code>isControlKeyDown()</code> is true
	 */
	public static boolean isShortcutModifierDown(KeyEvent pressEvent) {
		return ((pressEvent.isControlDown()) && !isMac()) || (pressEvent.isMetaDown() && isMac());
	}

	/**
	 * Returns true if the key you'd use to "delete" is pressed.
	 * - DELETE on Windows / Linux
	 * - (OS)-BACKSPACE on MAC
	 */
	public static boolean isDeleteKey(KeyEvent pressEvent) {
		if (PlatformUtils.isMac()) {
			return pressEvent.getKeyCode() == KeyEvent.VK_BACK_SPACE && pressEvent.isMetaDown();
		} else {
			return pressEvent.getKeyCode() == KeyEvent.VK_DELETE;
		}
	}

	/**
	 * Only Windows and Mac are handled; other systems just log. Failures are logged as warnings
	 * and never thrown.
	 */
	public static void revealInFileManager(File file) {
		String path = file.getPath();
		try {
			if (isWindows()) {
				// The path is escaped because it is placed inside a command-line string.
				new ShellCommand(String.format("explorer /select, %s", ShellCommand.escape(path)));
			} else if (isMac()) {
				new ShellCommand(String.format("/usr/bin/open -R %s", ShellCommand.escape(path)));
			} else {
				Logger3.info("Ignoring open since we're not on mac or windows.");
			}
		} catch (Exception e) {
			Logger3.warn("Failed to browse for path: " + path);
		}
	}
}
