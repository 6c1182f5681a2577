/*
 * Activation listener that logs and then deletes the script body's recording as soon as the button
 * is pressed, with no confirmation step, unlike the ButtonEventDispatcher path.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;

class DeleteButtonHandler implements ActivationListener {
  final Edit2ScriptBody body;
  DeleteButtonHandler(Edit2ScriptBody body) { this.body = body; }
  
  @Override
  public void onActivate(EditButton source) {
    Logger3.log((Object) "==== DELETE Recording pressed.");
    Editor.deleteRecording(this.body.recording);
  }
}
