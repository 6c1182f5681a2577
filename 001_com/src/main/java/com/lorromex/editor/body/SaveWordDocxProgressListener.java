/*
 * Passes the Word writer's save progress to the editor event bus as text, under the doSaveWordDocx
 * topic.
 */
package com.lorromex.editor.body;

import com.lorromex.doc.word.ProgressListener;
import com.lorromex.editor.EditorEventBus;

class SaveWordDocxProgressListener implements ProgressListener {

  final SaveWordDocxTask task;

  SaveWordDocxProgressListener(SaveWordDocxTask t) {
    task = t;
  }

  @Override
  public void setProgress(int _progress) {
    EditorEventBus.broadcast("doSaveWordDocx", String.valueOf(_progress));
  }

}
