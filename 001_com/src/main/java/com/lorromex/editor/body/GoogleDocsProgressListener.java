/*
 * Passes the Word writer's encoding progress to the editor event bus as text, on the same
 * doGoogleDocsUpload topic the upload uses.
 */
package com.lorromex.editor.body;

import com.lorromex.doc.word.ProgressListener;
import com.lorromex.editor.EditorEventBus;

class GoogleDocsProgressListener implements ProgressListener {

  final GoogleDocsUploadTask task;

  GoogleDocsProgressListener(GoogleDocsUploadTask t) {
    task = t;
  }

  @Override
  public void setProgress(int _progress) {
    EditorEventBus.broadcast("doGoogleDocsUpload", String.valueOf(_progress));
  }

}
