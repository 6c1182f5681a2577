/*
 * Result callback for the delete confirmation prompt that reaches the script body through the
 * DeleteConfirmTask and dispatcher that created it.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.editor.Editor;

class DeleteConfirmCallback implements ResultCallback<String> {
  DeleteConfirmCallback(DeleteConfirmTask deleteConfirmTask) {
    this.parent = deleteConfirmTask;
  }
  
  @Override
  public void onResult(String result)
  {
    // Only the answer "true", in any letter case, deletes; any other string leaves the recording
    // in place.
    if (result.equalsIgnoreCase("true")) {
      Logger3.log((Object) "==== DELETE Recording pressed.");
      Editor.deleteRecording(this.parent.parent.body.recording);
    }
  }
  
  final DeleteConfirmTask parent;
}
