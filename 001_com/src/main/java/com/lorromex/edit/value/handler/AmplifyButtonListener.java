/*
 * Listener for an edit button that, on activation, calls updateLevel on its owning LevelPanel with
 * the fixed argument 1.0F, whichever button fired it.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class AmplifyButtonListener implements ActivationListener {
   final AmplifyEditValueHandler.LevelPanel owner;

   AmplifyButtonListener(AmplifyEditValueHandler.LevelPanel owner) {
      this.owner = owner;
   }

   @Override
   public void onActivate(EditButton button) {
      this.owner.updateLevel(1.0F);
   }
}
