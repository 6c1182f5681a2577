/*
 * Loads the TurboJPEG native library from the app temp directory, picking a versioned file name
 * per platform, and uses a static flag so later calls return early.
 */
package org.libjpegturbo.turbojpeg;

import com.lorromex.common.AppTmpDir;
import com.lorromex.common.NativeLibLoader;
import com.lorromex.common.PlatformUtils;

final class TJLoader
{
	private static String VERSION = "1.5.2";
	private static boolean s_loaded = false;

	static void load()
	{
		if (s_loaded)
		{
			return;
		}
		
		// Non-Windows keeps this name; 64-bit Windows gets e.g. turbojpeg-1.5.2-x64.dll.
		String fileName = "libturbojpeg-" + VERSION + ".jnilib";
		if (PlatformUtils.isWindows())
		{
			String libName = "turbojpeg-" + VERSION;
			if (PlatformUtils.is64Bit())
			{
				libName += "-x64";
			}
			fileName = libName + ".dll";
		}
	
		if (!NativeLibLoader.loadLibrary(fileName, AppTmpDir.getTmpDir().getPath() + fileName))
		{
			throw new RuntimeException("Failed to load lib with name " + fileName + " and path: " + AppTmpDir.getTmpDir().getPath() + fileName);
		}

		// Set only after success, so a failed load is retried next call.
		s_loaded = true;
	}
}
