/*
 * Queued when mic setup fails; hides and reshows the mic menu window, which must exist at that
 * point.
 */
package com.lorromex.display;

class MicSetupRetryTask implements Runnable {
   final MicEntryAction parent;

   MicSetupRetryTask(MicEntryAction action) {
      this.parent = action;
   }

   @Override
   public void run() {
      this.parent.owner.window.setVisible(false);
      this.parent.owner.window.setVisible(true);
   }
}
