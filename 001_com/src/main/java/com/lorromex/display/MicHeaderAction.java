/*
 * Header action of the mic menu; activating it only closes the submenu.
 */
package com.lorromex.display;

class MicHeaderAction implements ActivationListener {
   final ControlFrameMicMenu menu;

   MicHeaderAction(ControlFrameMicMenu menu) {
      this.menu = menu;
   }

   @Override
   public void onActivate(EditButton button) {
      this.menu.closeAction.closeSubmenu();
   }
}
