package com.lorromex.display;

class MicMenuCloseTask implements Runnable {
   final MicMenu2 parent;

   MicMenuCloseTask(MicMenu2 menu) {
      this.parent = menu;
   }

   @Override
   public void run() {
      // Passes false to setWindowAlwaysOnTop, after createView passed true.
      this.parent.owner.setWindowAlwaysOnTop(false);
   }
}
