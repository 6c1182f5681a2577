package com.lorromex.display;

class MicMenuCloseTask implements Runnable {
   final MicMenu2 parent;

   MicMenuCloseTask(MicMenu2 menu) {
      this.parent = menu;
   }

   @Override
   public void run() {
      // Passes false to access$7600, after createView passed true.
      ControlFrameV2.access$7600(this.parent.owner, false);
   }
}
