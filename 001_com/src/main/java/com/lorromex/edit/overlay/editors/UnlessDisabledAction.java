/*
 * Activation listener that runs its action only when the button reports it is not tabbed;
 * otherwise the activation is ignored.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class UnlessDisabledAction implements ActivationListener {
   final BaseEditor editor;
   final Runnable action;

   UnlessDisabledAction( BaseEditor editor, Runnable action ) {
      this.editor = editor;
      this.action = action;
   }

   @Override
   public void onActivate( EditButton button ) {
      if ( ! button.isTabbed() )
         action.run();
   }
}
