/*
 * Progress sink given to the Google data loader during an upload. It ignores every progress report
 * it receives.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.LoadProgressListener;

class GoogleDocsNoOpListener implements LoadProgressListener {
  final GoogleDocsUploadTask task;

  GoogleDocsNoOpListener(GoogleDocsUploadTask t) {
    task = t;
  }

  @Override
  public void onProgress(int progress) {
  }
}
