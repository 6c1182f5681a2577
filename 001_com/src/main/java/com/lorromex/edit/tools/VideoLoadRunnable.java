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
    // A pending file is used once and then cleared, so later loads ask for a file, sized for
    // the editor.
    if (InsertVideoFile.file != null) {
      owner.chooser.loadFile(InsertVideoFile.file, callback);
      InsertVideoFile.file = null;
    } else {
      owner.chooser.chooseVideo(editor.getSize(), callback);
    }
  }
}
