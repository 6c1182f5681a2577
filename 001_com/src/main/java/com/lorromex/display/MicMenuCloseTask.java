package com.lorromex.display;

class MicMenuCloseTask implements Runnable {
   final ControlFrameMicMenu parent;

   MicMenuCloseTask(ControlFrameMicMenu menu) {
      this.parent = menu;
   }

   @Override
   public void run() {
      // Passes false to setWindowAlwaysOnTop, after createView passed true.
      this.parent.owner.setWindowAlwaysOnTop(false);
   }
}
