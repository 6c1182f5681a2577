/*
 * Closes the microphone submenu when the header's action button is activated.
 */
package com.lorromex.display;

class MicHeaderActionListener implements ActivationListener {
   final ModMicMenu owner;

   MicHeaderActionListener(ModMicMenu owner) {
      this.owner = owner;
   }

   @Override
   public void onActivate(EditButton button) {
      owner.menuControl.closeSubmenu();
   }
}
