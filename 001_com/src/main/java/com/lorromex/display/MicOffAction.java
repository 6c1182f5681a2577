/*
 * Off entry of the mic menu: disables the mic in settings before closing the submenu, so a detach
 * triggered by the close does not restart it.
 */
package com.lorromex.display;

class MicOffAction implements ActivationListener {
   final ControlFrameMicMenu owner;

   MicOffAction(ControlFrameMicMenu menu) {
      this.owner = menu;
   }

   @Override
   public void onActivate(EditButton button) {
      this.owner.owner.settings.setMicEnabled(false);
      this.owner.closeAction.closeSubmenu();
   }
}
