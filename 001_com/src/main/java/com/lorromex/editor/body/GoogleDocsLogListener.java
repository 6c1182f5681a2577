/*
 * Passes each upload progress value to the editor event bus, as text, under the doGoogleDocsUpload
 * topic.
 */
package com.lorromex.editor.body;

import com.lorromex.IntCallback;
import com.lorromex.editor.EditorEventBus;

class GoogleDocsLogListener implements IntCallback {

  final GoogleDocsUploadTask task;

  GoogleDocsLogListener(GoogleDocsUploadTask t) {
    task = t;
  }

  @Override
  public void accept(int progress) {
    EditorEventBus.broadcast("doGoogleDocsUpload", String.valueOf(progress));
  }

}
