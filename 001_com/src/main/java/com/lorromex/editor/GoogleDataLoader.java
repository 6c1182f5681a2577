/*
 * Makes sure the jars listed by AppConstants.publishExtrasUrls are present in the app temp
 * directory and added to the classpath. Its static fields are the state shared with
 * JarDownloadTask and JarDownloadProgressListener. startLoading calls needsDownload: if any jar is
 * missing it runs JarDownloadTask on a new background thread, otherwise it runs it on the caller's
 * thread. loadWithProgress starts loading, registers its listener in progressListener while it
 * joins the loader thread, and then rethrows any error the task stored in loadError.
 */
package com.lorromex.editor;

import com.lorromex.common.AppConstants;
import com.lorromex.common.AppTmpDir;
import com.lorromex.common.ClassPathLoader;
import com.lorromex.common.Logger3;
import com.lorromex.common.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GoogleDataLoader {
  /**
   * Set only when a download is needed; startLoading checks it so a second thread is not started
   * while one is alive.
   */
  private static Thread loaderThread;
  /**
   * Written by JarDownloadTask on failure, cleared by each startLoading, and rethrown by
   * loadWithProgress.
   */
  static Exception loadError;
  static boolean loaded = false;
  /**
   * Set once the local jars are on the classpath, so needsDownload does not add them a second
   * time.
   */
  static boolean jarsLoaded = false;
  /**
   * Percent of jars finished, 0 to 100, written by JarDownloadTask; JarDownloadProgressListener
   * adds the current file's share to it.
   */
  static int progress = 0;
  /**
   * Non-null only from just before loadWithProgress joins the loader thread until the join
   * returns.
   */
  static LoadProgressListener progressListener = null;

  public static void startLoading() {
    if (loaderThread != null && loaderThread.isAlive()) {
      return;
    }
    if (loaded) {
      return;
    }
    // Clears the previous attempt's error before a new run.
    loadError = null;
    Runnable loadJars = new JarDownloadTask();
    if (needsDownload()) {
      // We have to do some downloading so do that in a background thread.
      loaderThread = new Thread(loadJars);
      loaderThread.start();
    } else {
      Logger3.info("We have all the Google Data jars downloaded so we'll load in this thread.");
      loadJars.run();
    }
  }

  public static boolean needsDownload() {
    if (loaded) {
      return false;
    }
    List localFiles = new ArrayList();
    // Returns true at the first jar whose local file is null or absent. With three URLs and the
    // second missing, the third is never checked.
    for (String element : AppConstants.publishExtrasUrls()) {
      File local = AppTmpDir.getTmpDir().getFileForUrl(element);
      localFiles.add(local);
      if (local == null || !local.exists()) {
        return true;
      }
    }
    // All files exist, so each is added to the classpath once. A jar that fails to load is deleted
    // and reported as needing download, which makes the next attempt fetch it again.
    if (!jarsLoaded) {
      Logger3.info("All jar files are downloaded so loading Google Data jars.");
      for (Iterator i = localFiles.iterator(); i.hasNext();) {
        File name = (File) i.next();
        try {
          Logger3.info("Trying to add jar: " + name);
          ClassPathLoader.addFileToClasspath(name);
        } catch (Exception ex) {
          boolean fileDeleted = name.delete();
          Logger3.error("Failed to load jar so deleting: " + name + " (result: " + fileDeleted + ")", ex);
          return true;
        }
      }
      jarsLoaded = true;
    }
    return false;
  }

  /** True once the Google Data libraries are loaded. */
  public static boolean isReady() {
    return loaded;
  }

  /** Loads the libraries on a thread of its own; the callback then hears whether loading failed. */
  public static void whenReady(ResultCallback callback) {
    // The callback runs on this new thread, not the event thread, and receives true only when
    // loading threw; progress updates go to a no-op listener.
    new Thread(() -> {
      boolean failed = false;
      try {
        loadWithProgress(percent -> { });
      } catch (Throwable t) {
        Logger3.error("Failed to load Google Data jars.", t);
        failed = true;
      }
      callback.onResult(failed);
    }, "Google Data Ready Thread").start();
  }

  /** True while some Google Data jar still has to be downloaded. */
  public static boolean hasMissingJars() {
    return needsDownload();
  }

  public static void load(LoadProgressListener listener) {
    loadWithProgress(listener);
  }

  public static void loadWithProgress(LoadProgressListener listener) {
    try {
      if (loaded) {
        // the libraries are already loaded.
        return;
      }
      startLoading();
      // Sends the stored progress before waiting, so the listener starts from any share already
      // finished.
      listener.onProgress(progress);
      // Set only after startLoading returns, so a load that ran synchronously on this thread has
      // already finished and sends no step updates here.
      GoogleDataLoader.progressListener = listener;
      ThreadUtils.joinNamedThread(loaderThread, "Google Data Download Thread");
      GoogleDataLoader.progressListener = null;
      if (loadError != null) {
        throw loadError;
      }
    } catch (Throwable t) {
      // sneakyThrow throws t itself, so checked exceptions such as the stored loadError leave
      // undeclared; this throw is never reached.
      throw sneakyThrow(t);
    }
  }

  // Rethrows any throwable, checked or not, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Generic casts are erased, so this cast never fails and any throwable passes through
    // unchanged.
    throw (T) thrown;
  }
}
