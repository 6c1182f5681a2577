package com.lorromex.display;

import java.awt.EventQueue;

class MicEntryAction implements ActivationListener {
   final String prefix;
   final String micName;
   final ControlFrameMicMenu owner;

   MicEntryAction(ControlFrameMicMenu menu, String prefix, String micName) {
      this.owner = menu;
      this.prefix = prefix;
      this.micName = micName;
   }

   @Override
   public void onActivate(EditButton button) {
      // The mic is saved and enabled only if setup succeeds. On failure the menu stays open and is
      // shown again.
      if(this.owner.owner.runMicSetup(this.prefix + ".mic.setup", this.micName)) {
         this.owner.owner.settings.setMicName(this.micName);
         this.owner.owner.settings.setMicEnabled(true);
         this.owner.closeAction.closeSubmenu();
         // A press outside the submenu (the setup's OK) may have closed it before the mic was
         // kept, its detach starting the mic as it was before; the kept mic is started here.
         this.owner.owner.ensureMicStarted();
      } else {
         EventQueue.invokeLater(new MicSetupRetryTask(this));
      }

   }
}
