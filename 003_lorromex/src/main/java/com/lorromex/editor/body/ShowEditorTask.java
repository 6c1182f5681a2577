package com.lorromex.editor.body;

import com.lorromex.editor.CloseManager;

class ShowEditorTask implements Runnable {
  final UploadTask owner;

  ShowEditorTask(UploadTask this$0) {
    owner = this$0;
  }

  @Override
  public void run() {
    // Only calls CloseManager.close(true); nothing is shown here.
    CloseManager.close(true);
  }
}
