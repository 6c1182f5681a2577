/*
 * Static gate for loading the Google Data jars at most once. startLoad skips work when a load is
 * running or finished. It runs the loader in the calling thread when every jar is already present,
 * and on a new thread otherwise. load starts the work, waits for that thread, and rethrows any
 * stored failure unchanged.
 */
package com.lorromex.editor;

import com.lorromex.common.AppDefaults;
import com.lorromex.common.AppDirectories;
import com.lorromex.common.Log;
import com.lorromex.common.ThreadUtils;

public class GoogleDataLoader {
	
	private static Thread loadThread;
	static Exception loadError;
	static boolean loaded = false;
	static int progressPercent = 0;
	static IntProgressListener progressListener = null;

	public static void startLoad() {
		if(loadThread != null && loadThread.isAlive()) {
			return;
		}	
		if(loaded) {
			return;
		}
		loadError = null;
		Runnable jarLoader = new GoogleDataJarLoader();
		// With all jars already on disk, loading happens synchronously, and loadThread is not
		// replaced.
		if(!needsDownload()) {
			Log.info("We have all the Google Data jars downloaded so we'll load in this thread.");
			jarLoader.run();
		} else {
			loadThread = new Thread(jarLoader);
			loadThread.start();
		}
	}
	
	public static boolean needsDownload() {
		if(loaded) {
			return false;
		}
		for(String jarFile : AppDefaults.googleDataJars) {
			if(!AppDirectories.getInstance().hasJar(jarFile)) {
				return true;
			}
		}
		return false;
	}

	public static void load (IntProgressListener progListener) {
		try {
			if(loaded) {
				return;
			}
			startLoad();
			// The listener gets the current percent before it is registered for later updates from
			// the loader.
			progListener.onProgress(progressPercent);
			progressListener = progListener;
			ThreadUtils.join(loadThread, "Google Data Download Thread");
			if(loadError != null) {
				throw loadError;
			}
		} catch (Throwable thrown) {
			// sneakyThrow throws itself; the outer throw only satisfies the compiler, and callers
			// see the original exception, checked or not.
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows the original exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
