package com.lorromex.display;

class MicSetupRetryTask2 implements Runnable {
   final MicEntryClickListener entryAction;

   MicSetupRetryTask2(MicEntryClickListener entryAction) {
      this.entryAction = entryAction;
   }

   @Override
   public void run() {
      // Hiding and reshowing the window brings the menu back to the front after a failed setup.
      entryAction.menu.window.setVisible(false);
      entryAction.menu.window.setVisible(true);
   }
}
