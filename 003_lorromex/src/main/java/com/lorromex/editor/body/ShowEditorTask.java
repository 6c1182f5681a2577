/*
 * Calls CloseManager.close(true) when run; the owning UploadTask is held but not used here.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.CloseManager;

class ShowEditorTask implements Runnable {
  final UploadTask owner;

  ShowEditorTask(UploadTask owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    CloseManager.close(true);
  }
}
