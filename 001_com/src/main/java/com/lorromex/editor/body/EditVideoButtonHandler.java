/*
 * Activation listener that switches the editor from the script view to the detail video editing
 * state for the same recording.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;

class EditVideoButtonHandler implements ActivationListener {
  final Edit2ScriptBody body;
  EditVideoButtonHandler(Edit2ScriptBody body) { this.body = body; }
  
  @Override
  public void onActivate(EditButton source)
  {
    Logger3.log((Object) "==== Switching to EDIT VIDEO");
    // The current position is handed over before the state change so that it is already set when
    // the detail view opens.
    Edit2Body.setPendingPosition(this.body.position);
    Editor.openRecordingInState(EditorDisplayProperties.State.detail, this.body.recording);
  }
}
