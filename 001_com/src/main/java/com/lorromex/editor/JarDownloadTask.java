/*
 * Downloads each jar URL into the temp directory through AppTmpDir and adds it to the classpath.
 * Along the way it updates GoogleDataLoader's shared progress, error and loaded flags. It stops at
 * the first failure and stores the exception in loadError, so both loaded flags are set only when
 * every URL succeeds.
 */
package com.lorromex.editor;

import com.lorromex.common.AppConstants;
import com.lorromex.common.AppTmpDir;
import com.lorromex.common.ClassPathLoader;
import com.lorromex.common.Logger3;

import java.io.File;

final class JarDownloadTask implements Runnable {

  public void run() {
    Logger3.info("Starting to download/load Google Data jars.");
    int filesComplete = 0;
    for (String url : AppConstants.publishExtrasUrls()) {
      try {
        // A fresh listener for each file, so its lastReported starts again at -1 for every jar.
        File localFile = AppTmpDir.getTmpDir().downloadFile(url, new JarDownloadProgressListener(this));
        try {
          Logger3.info("Trying to add jar: " + localFile);
          ClassPathLoader.addFileToClasspath(localFile);
          filesComplete++;
          // Percent of files done; for example, 2 of 3 jars gives 2*100/3 = 66.
          GoogleDataLoader.progress = filesComplete * 100 / AppConstants.publishExtrasUrls.length;
          if (GoogleDataLoader.progressListener != null) {
            GoogleDataLoader.progressListener.onProgress(GoogleDataLoader.progress);
          }
        } catch (Exception ex) {
          // A jar that cannot be added is deleted, so a later needsDownload finds it missing and
          // it is downloaded again.
          boolean fileDeleted = localFile.delete();
          Logger3.error("Failed to load jar so deleting: " + localFile + " (result: " + fileDeleted + ")", ex);
          GoogleDataLoader.loadError = ex;
          return;
        }
      } catch (Exception ex) {
        Logger3.error("Failed to download jar: " + url, ex);
        GoogleDataLoader.loadError = ex;
        return;
      }
    }
    Logger3.info("Successfully loaded all Google Data jars.");
    GoogleDataLoader.loaded = true;
    GoogleDataLoader.jarsLoaded = true;
  }
}
