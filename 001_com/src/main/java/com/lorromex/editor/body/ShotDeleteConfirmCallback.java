package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.editor.Editor;

class ShotDeleteConfirmCallback implements ResultCallback {

  final ShotDeleteConfirmTask task;

  ShotDeleteConfirmCallback(ShotDeleteConfirmTask task) {
    this.task = task;
  }
  
  public void onConfirm(String confirmed) {
    // Only a case-insensitive "true" deletes. Any other answer keeps the shot, and null throws.
    if (confirmed.equalsIgnoreCase(Boolean.TRUE.toString())) {
      Logger3.info((Object) "==== DELETE shot pressed.");
      this.task.listener.body.screenshot.delete();
      Editor.hideEditor();
    }
  }

  @Override
  public void onResult(Object t) {
    onConfirm((String) (t));
  }
}
