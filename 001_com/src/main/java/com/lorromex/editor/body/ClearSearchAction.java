/*
 * Activation handler for a button that clears the editor-wide search through Editor.clearSearch.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;

class ClearSearchAction implements ActivationListener {
   final LoadRecordingsTask task;

   ClearSearchAction(LoadRecordingsTask task) {
      this.task = task;
   }

   public void onActivate(EditButton button) {
      Editor.clearSearch();
   }
}
