package com.lorromex.display;

class MicHeaderAction implements ActivationListener {
   final MicMenu2 menu;

   MicHeaderAction(MicMenu2 menu) {
      this.menu = menu;
   }

   @Override
   public void onActivate(EditButton button) {
      // Closes the submenu without changing the mic setting.
      this.menu.closeAction.closeSubmenu();
   }
}
