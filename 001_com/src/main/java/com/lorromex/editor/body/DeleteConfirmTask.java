/*
 * Runs on the event thread after a delete press and decides whether deleting the recording needs a
 * confirmation prompt first. Scripts with content go through the button's confirm dialog and
 * DeleteConfirmCallback; other scripts are deleted directly.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;

class DeleteConfirmTask implements Runnable {
  DeleteConfirmTask(ButtonEventDispatcher buttonEventDispatcher, EditButton editButton) {
    this.parent = buttonEventDispatcher;this.button = editButton;
  }
  
  @Override
  public void run() {
    // only ask for confirmation when the script has content
    if ((!this.parent.body.selections.getScriptSections().isEmpty()) && ((this.parent.body.selections.getScriptSections().size() > 1) || (!this.parent.body.selections.getScriptSections().get(0).getText().isEmpty()))) {
      // The prompt's answer is handled later by DeleteConfirmCallback, so return here to avoid
      // deleting twice.
      this.button.confirm("edit2.sidebar.delete", new DeleteConfirmCallback(this));
      return;
    }
    
    // Reached when there are no sections or only one section with empty text, such as a fresh
    // script, so nothing would be lost.
    Logger3.log((Object) "==== DELETE Recording pressed.");
    Editor.deleteRecording(this.parent.body.recording);
  }
  
  final EditButton button;
  final ButtonEventDispatcher parent;
}
