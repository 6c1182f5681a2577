/*
 * Loads each jar named in ScalingUtils.jarNames from the app temp directory, in order, and
 * publishes percent progress to GoogleDataLoader and its listener after each one. The first
 * exception stops the loop and is stored in GoogleDataLoader.loadError; a jar that fails to load
 * is also deleted. GoogleDataLoader.disabled is set to true only when every jar loads.
 */
package com.lorromex.editor;

import com.lorromex.common.AppDirs;
import com.lorromex.common.JarLoader;
import com.lorromex.common.Logger;
import com.lorromex.common.ScalingUtils;

import java.io.File;

class GoogleDataJarLoader implements Runnable {

	public void run() {
		Logger.debug("Starting to download/load Google Data jars.");
		
		int loadedCount = 0;
		
		for (String jarName : ScalingUtils.jarNames) {
			try {
				File jarFile = AppDirs.getAppTmpDir().resolve(jarName);

				try {
					JarLoader.load(jarFile);
					
					loadedCount++;
					// Integer percent: with three jars the values are 33, 66 and 100.
					GoogleDataLoader.lastProgress = loadedCount * 100 / ScalingUtils.jarNames.length;

					if (GoogleDataLoader.listener != null) {
						GoogleDataLoader.listener.onProgress(GoogleDataLoader.lastProgress);
					}
				} catch (Exception e) {
					boolean deleteResult = jarFile.delete();
					Logger.error("Failed to load jar so deleting: " + jarFile + " (result: " + deleteResult + ")", e);
					GoogleDataLoader.loadError = e;
					return;
				}
			} catch (Exception e) {
				Logger.error("Failed to download jar: " + jarName, e);
				GoogleDataLoader.loadError = e;
				return;
			}
		}
		
		Logger.debug("Successfully loaded all Google Data jars.");
		
		GoogleDataLoader.disabled = true;
	}

}
