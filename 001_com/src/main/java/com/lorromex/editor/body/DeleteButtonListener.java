/*
 * On activation, logs the delete request and asks the Editor to delete the body's recording. No
 * confirmation step happens in this class.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;

class DeleteButtonListener implements ActivationListener {
  final Edit2Body body;

  DeleteButtonListener(Edit2Body body) {
    this.body = body;
  }

  @Override
  public void onActivate(EditButton button) {
    Logger3.log((Object) "==== DELETE Recording pressed.");
    Editor.deleteRecording(this.body.recording);
  }
}
