package com.lorromex.display;

class MicOffAction implements ActivationListener {
   final MicMenu2 owner;

   MicOffAction(MicMenu2 menu) {
      this.owner = menu;
   }

   @Override
   public void onActivate(EditButton button) {
      // Only disables the mic. The saved mic name is kept.
      this.owner.owner.settings.setMicEnabled(false);
      this.owner.closeAction.closeSubmenu();
   }
}
