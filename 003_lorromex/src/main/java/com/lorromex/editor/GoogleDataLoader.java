/*
 * Loads the Google Data jars, downloading them first when any are missing: startLoad runs the
 * loader in the caller's thread if every jar is already in the temp directory, and otherwise on
 * one background thread. load starts that work, blocks until it ends and rethrows any error left
 * in loadError. All state is static and shared by every caller, and setting disabled turns each
 * method into a no-op, with hasMissingJars then reporting false.
 */
package com.lorromex.editor;

import com.lorromex.common.AppDirs;
import com.lorromex.common.Logger;
import com.lorromex.common.ScalingUtils;
import com.lorromex.common.ThreadUtils;

public class GoogleDataLoader {
    private static Thread downloadThread;
    /**
     * Cleared at each new start and rethrown by load if it is set once the load has finished.
     */
    static Exception loadError;
    static boolean disabled = false;
    static int lastProgress = 0;
    static GoogleDataProgressCallback listener = null;

    public static void startLoad() {
        // A live download thread means a load is already under way, so a second call does not
        // start another.
        if (downloadThread == null || !downloadThread.isAlive()) {
            if (disabled) {
                return;
            }
            loadError = null;
            Runnable googleDataJarLoader = new GoogleDataJarLoader();
            // With every jar present, the loader runs in this thread and downloadThread keeps its
            // previous value.
            if (!hasMissingJars()) {
                Logger.debug((Object) "We have all the Google Data jars downloaded so we'll load in this thread.");
                googleDataJarLoader.run();
                return;
            }
            downloadThread = new Thread(googleDataJarLoader);
            downloadThread.start();
        }
    }

    public static boolean hasMissingJars() {
        if (disabled) {
            return false;
        }
        for (String str : ScalingUtils.googleDataJars) {
            if (!AppDirs.getAppTmpDir().exists(str)) {
                return true;
            }
        }
        return false;
    }

    public static void load(GoogleDataProgressCallback googleDataProgressCallback) {
        try {
            if (disabled) {
                return;
            }
            startLoad();
            // The last known progress is reported at once, before the callback is registered, so a
            // caller that joins partway through starts from the current value.
            googleDataProgressCallback.onProgress(lastProgress);
            listener = googleDataProgressCallback;
            ThreadUtils.join(downloadThread, "Google Data Download Thread");
            if (loadError != null) {
                throw loadError;
            }
        } catch (Throwable t) {
            // Rethrows the stored exception with its original type, checked or not, even though
            // load declares no checked exceptions.
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
