package com.lorromex.display;

class MicEnableTask implements Runnable {
   final MicSettleTask parent;

   MicEnableTask(MicSettleTask task) {
      this.parent = task;
   }

   @Override
   public void run() {
      // The button stays disabled if no mic line opened. setWindowAlwaysOnTop gets false in either case.
      if(this.parent.parent.parent.parent.parent.owner.micLine != null) {
         this.parent.parent.button.setEnabled(true);
      }

      this.parent.parent.parent.parent.parent.owner.setWindowAlwaysOnTop(false);
   }
}
