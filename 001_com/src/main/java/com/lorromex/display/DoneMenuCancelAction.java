/*
 * Cancel button on the Done menu title bar: clears any overlay tip, then fully closes the menu
 * through finish().
 */
package com.lorromex.display;

class DoneMenuCancelAction implements ActivationListener {
   final DoneMenuController owner;

   DoneMenuCancelAction(DoneMenuController owner) {
      this.owner = owner;
   }

   @Override
   public void onActivate(EditButton b) {
      this.owner.frame.controlOverlay.clear();
      this.owner.finish();
   }
}
