/*
 * On activation, switches the Editor to the scripted state for the same recording.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;

class ScriptSwitchListener implements ActivationListener {
  final Edit2Body body;

  ScriptSwitchListener(Edit2Body body) {
    this.body = body;
  }

  @Override
  public void onActivate(EditButton button) {
    Logger3.log((Object) "==== Switching to EDIT SCRIPT");
    // The current position is passed to Edit2ScriptBody as a pending seek before the state switch
    // opens the script body.
    Edit2ScriptBody.setPendingSeek(this.body.position);
    Editor.openRecordingInState(EditorDisplayProperties.State.scripted, this.body.recording);
  }
}
