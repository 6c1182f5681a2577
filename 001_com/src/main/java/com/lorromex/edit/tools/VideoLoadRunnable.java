package com.lorromex.edit.tools;

import com.lorromex.common.ResultCallback;
import com.lorromex.edit.EditController;

class VideoLoadRunnable implements Runnable {
  final ResultCallback callback;
  final EditController editor;
  final InsertVideoFile owner;

  VideoLoadRunnable(InsertVideoFile firstOneOnStack, ResultCallback callback, EditController controller) {
    this.owner = firstOneOnStack;
    this.callback = callback;
    editor = controller;
  }

  @Override
  public void run() {
    VideoLoadCallback callback = new VideoLoadCallback(this);
    // A pending file is used once and then cleared, so later loads fall back to the editor's
    // default file.
    if (InsertVideoFile.file != null) {
      owner.chooser.choose(InsertVideoFile.file, callback);
      InsertVideoFile.file = null;
    } else {
      owner.chooser.choose(editor.getDefaultFile(), callback);
    }
  }
}
