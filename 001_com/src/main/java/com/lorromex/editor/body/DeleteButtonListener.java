package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;

/**
 * Logs the press, then deletes the body's recording through the editor. No confirmation happens in
 * this listener.
 */
class DeleteButtonListener implements ActivationListener {
  final Edit2Body body;

  DeleteButtonListener(Edit2Body paramEdit2Body) {
    this.body = paramEdit2Body;
  }

  @Override
  public void onActivate(EditButton paramEditButton) {
    Logger3.log((Object) "==== DELETE Recording pressed.");
    Editor.deleteRecording(this.body.recording);
  }
}
