/*
 * On Windows only, writes the current process id as text to a "_pid" file in the app tmp
 * directory, replacing any earlier contents. The id is the part before "@" in the runtime MXBean
 * name, which usually has the form pid@host. A value that does not parse as an integer is only
 * logged as a warning and is still written.
 */
package com.lorromex.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;

public class PidFile {
	public static void write(String appName) {
		if (!PlatformUtils.isWindows()) return;
		String runtimeName = ManagementFactory.getRuntimeMXBean().getName();
		String pidStr = runtimeName.split("@")[0];
		try {
			Integer.valueOf(pidStr);
		} catch (NumberFormatException e) {
			Logger3.warn("Failed to get pid from string: " + runtimeName);
		}
		File pidFile = getPidFile(appName);
		try {
			FileOutputStream fos = new FileOutputStream(pidFile, false);
			fos.write(pidStr.getBytes());
			fos.close();
		} catch (IOException e) {
			Logger3.error("Failed to write out pid file: " + pidFile, e);
		}
	}

	private static File getPidFile(String appName) {
		return AppTmpDir.getTmpDir().getFileWithSuffix(appName.toLowerCase(), "_pid");
	}
}
