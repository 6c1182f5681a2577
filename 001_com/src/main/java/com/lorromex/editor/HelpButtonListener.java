/*
 * Button listener that shows the help display in the editor context on every activation.
 */
package com.lorromex.editor;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

final class HelpButtonListener implements ActivationListener {
   @Override
   public void onActivate(final EditButton editButton) {
      HelpDisplay.showHelp(Editor.displayProperties, "editor");
   }
}
