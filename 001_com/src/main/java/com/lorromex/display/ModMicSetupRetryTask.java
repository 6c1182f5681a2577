/*
 * Hides and re-shows the menu's floating window on the event thread after a microphone setup does
 * not succeed.
 */
package com.lorromex.display;

class ModMicSetupRetryTask implements Runnable {
   final MicEntryClickListener entryAction;

   ModMicSetupRetryTask(MicEntryClickListener entryAction) {
      this.entryAction = entryAction;
   }

   @Override
   public void run() {
      entryAction.menu.window.setVisible(false);
      entryAction.menu.window.setVisible(true);
   }
}
