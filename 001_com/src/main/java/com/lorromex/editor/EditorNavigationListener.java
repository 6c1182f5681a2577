/*
 * Button listener that opens the publish history display in the editor context each time it is
 * activated.
 */
package com.lorromex.editor;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

final class EditorNavigationListener implements ActivationListener {
   @Override
   public void onActivate(final EditButton editButton) {
      PublishHistoryDisplay.show(Editor.displayProperties, "editor");
   }
}
