/*
 * On completion, commits any pending change on the edit body by clearing the flag, marking it
 * changed, refreshing the edit list and relaying out. It then always goes back.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.Action;
import com.lorromex.editor.EditorController;

class VideoDoneCallback implements Action{
  VideoDoneCallback(EditBodyMessageHandler editor){
    this.editor=editor;
  }

  final EditBodyMessageHandler editor;

  public void perform() {

    if(editor.editBody.pendingChange){
      editor.editBody.pendingChange = false;
      editor.editBody.changed = true;
      editor.editBody.refreshEditList();
      editor.editBody.relayout();
    }

    EditorController.goBack();
  }
}
