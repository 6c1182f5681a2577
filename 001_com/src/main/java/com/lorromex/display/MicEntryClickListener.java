/*
 * Handles a click on one detected microphone. If setup for that device succeeds, the device is
 * stored as the selected mic and the submenu closes; otherwise a ModMicSetupRetryTask is queued on
 * the event thread to show the menu window again.
 */
package com.lorromex.display;

import java.awt.EventQueue;

class MicEntryClickListener implements ActivationListener {
   final String keyPrefix;
   final String deviceName;
   final ModMicMenu menu;

   /**
    * keyPrefix is kept to build the setup properties key.
    */
   MicEntryClickListener(ModMicMenu menu, String keyPrefix, String mic) {
      this.menu = menu;
      this.keyPrefix = keyPrefix;
      this.deviceName = mic;
   }

   @Override
   public void onActivate(EditButton button) {
      if (menu.controls2.runMicSetup(keyPrefix + ".mic.setup", deviceName)) {
         menu.controls2.settings.selectMic(deviceName);
         menu.menuControl.closeSubmenu();
      } else {
         EventQueue.invokeLater(new ModMicSetupRetryTask(this));
      }
   }
}
