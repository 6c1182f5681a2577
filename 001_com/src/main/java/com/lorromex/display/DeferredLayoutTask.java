package com.lorromex.display;

import javax.swing.SwingUtilities;

class DeferredLayoutTask implements Runnable {
   boolean posted;
   final boolean force;
   final ControlFrameV2 frame;

   DeferredLayoutTask(ControlFrameV2 frame, boolean force) {
      this.frame = frame;
      this.force = force;
      this.posted = false;
   }

   @Override
   public void run() {
      // The first run only re-queues itself so the work happens one event cycle later.
      if (!this.posted) {
         this.posted = true;
         SwingUtilities.invokeLater(this);
      } else {
         // The chroma-key dialog opens when forced or when no done type is set yet. The refresh
         // runs in either case.
         if (this.force || this.frame.getDoneType() == null) {
            this.frame.openChromaKeyDialog();
         }

         this.frame.refreshChromaKey();
      }
   }
}
