package com.lorromex.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies a native library out of the classpath into a file and loads it with System.load.
 */
public class NativeLibLoader {
	/**
	 * Copies the resource out and loads it. If that fails, retries up to five more times,
	 * each time with a numbered suffix on the library file name.
	 */
	public static boolean loadLibrary(String resourcePath, String tmpDirLibName) {
		if (tryLoad(resourcePath, tmpDirLibName)) {
			return true;
		}

		// Try again with different paths.
		int maxAttempts = 5;
		for (int i = 0; i < maxAttempts; i++) {
			// The retries use names "<name>.0" to "<name>.4", so each attempt writes to its own
			// file.
			String newTmpLibName = tmpDirLibName + "." + i;
			Logger3.info("Failed loading the first time so trying again.");
			if (tryLoad(resourcePath, newTmpLibName)) {
				Logger3.info("Loaded successfully.");
				return true;
			}
		}
		return false;
	}

	private static boolean tryLoad(String resourcePath, String tmpDirLibName) {
		try {
			File tmpDirLoadLib = new File(tmpDirLibName);
			copyResource(resourcePath, tmpDirLoadLib);
			Logger3.info("Loading lib: " + tmpDirLoadLib.getPath());
			// System.load requires an absolute path, so tmpDirLibName must be absolute.
			System.load(tmpDirLoadLib.getPath());
			return true;
		} catch (Throwable e) {
			Logger3.info("Failed to load library for mouse position.");
			e.printStackTrace();
			return false;
		}
	}

	private static void copyResource(String resource, File destinationPath) throws IOException {
		// Load file from resource stream and write it out to tmp dir.
		InputStream resStream = NativeLibLoader.class.getResourceAsStream("/" + resource);
		// A sibling "<name>-nocopy" file means the existing library file is used exactly as found.
		File noCopy = new File(destinationPath.getPath() + "-nocopy");
		if (noCopy.exists()) {
			Logger3.info("Not copying native file since we found nocopy: " + noCopy.getPath());
			return;
		}
		try {
		// Reuse is decided by length alone, compared with available(). The file contents are not
		// compared.
		if (destinationPath.exists() && destinationPath.length() == resStream.available()) {
			// Same size file so lets just use it as is.
			Logger3.info("No need to write out: " + destinationPath.getPath());
		} else {
			// Missing or size doesn't match, so write this out.
			Logger3.info("Copying to tmp dir: /" + resource + " -> " + destinationPath.getPath());
			FileOutputStream output = new FileOutputStream(destinationPath);
			try {
			byte[] bytes = new byte[1000];
			int nb;
			while ((nb = resStream.read(bytes)) > 0) {
				output.write(bytes, 0, nb);
			}
			} finally {
			output.close();
			}
		}
		} finally {
		resStream.close();
		}
	}
}
