/*
 * Turns one jar's download progress into an overall percent and forwards it to
 * GoogleDataLoader.progressListener, skipping repeated values.
 */
package com.lorromex.editor;

import com.lorromex.common.AppConstants;
import com.lorromex.common.ResultCallback;

class JarDownloadProgressListener implements ResultCallback {
  int lastReported;
  final JarDownloadTask parent;

  JarDownloadProgressListener(JarDownloadTask parent) {
    this.parent = parent;
    lastReported = -1;
  }

  public void onProgress(Integer progress) {
    if (GoogleDataLoader.progressListener != null) {
      // Adds this file's share to the percent of files already done. With 4 URLs, one done and the
      // second at 50, this gives 25 + 50/4 = 37 by integer division.
      int current = GoogleDataLoader.progress + progress / AppConstants.publishExtrasUrls.length;
      // lastReported starts at -1, so the first value is always sent.
      if (current != lastReported) {
        LoadProgressListener listener = GoogleDataLoader.progressListener;
        lastReported = current;
        listener.onProgress(current);
      }
    }
  }

  @Override
  public void onResult(Object result) {
    // The result must be an Integer; any other type throws ClassCastException.
    onProgress((Integer) result);
  }
}
