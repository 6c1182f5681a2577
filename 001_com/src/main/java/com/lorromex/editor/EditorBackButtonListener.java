/*
 * Back button listener that calls Editor.refreshBody on each activation.
 */
package com.lorromex.editor;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

final class EditorBackButtonListener implements ActivationListener {
   @Override
   public void onActivate(final EditButton editButton) {
      Editor.refreshBody();
   }
}
