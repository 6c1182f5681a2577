/*
 * Queued by CaptureProgressListener.onDone, so the fullscreen tooltip is shown on a later
 * event-thread pass.
 */
package com.lorromex.display;

class FinishedRefreshTask implements Runnable {
   final CaptureProgressListener parent;

   FinishedRefreshTask(CaptureProgressListener listener) {
      this.parent = listener;
   }

   @Override
   public void run() {
      this.parent.owner.showFullscreenTooltip();
   }
}
