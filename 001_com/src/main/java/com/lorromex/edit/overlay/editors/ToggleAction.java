/*
 * Activation listener that flips its button's toggle state and then runs the action. The button
 * must be a BaseEditor.ToggleButton, or the cast throws ClassCastException.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class ToggleAction implements ActivationListener {
   final BaseEditor editor;
   final Runnable action;

   ToggleAction( BaseEditor editor, Runnable action ) {
      this.editor = editor;
      this.action = action;
   }

   @Override
   public void onActivate( EditButton button ) {
      BaseEditor.ToggleButton toggle = (BaseEditor.ToggleButton) button;
      // The Boolean cast selects the toggle overload that takes a Boolean, with null as its
      // argument.
      toggle.toggle( (Boolean) null );
      action.run();
   }
}
