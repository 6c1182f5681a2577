/*
 * Button listener that opens the tasks display in the editor context, without refreshing the body
 * afterwards.
 */
package com.lorromex.editor;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

final class EditorSettingsButtonListener implements ActivationListener {
   @Override
   public void onActivate(final EditButton editButton) {
      TasksDisplay.showTasksDisplay(Editor.displayProperties, "editor");
   }
}
