package com.lorromex.capture.tasks;

import com.lorromex.common.TimelineProgressListener;

/**
 * Forwards export progress, reports success or failure, then wakes waiters on the ExportTask.
 */
class ExportProgressCallback implements TimelineProgressListener {
   int lastPercent;
   final ExportTask owner;

   ExportProgressCallback(ExportTask owner) {
      this.owner = owner;
      this.lastPercent = -1;
   }

   @Override
   public void onProgress(long position) {
      // owner.startTime is the total: 3000 of 12000 gives 25.
      int percent = (int)(position * 100L / this.owner.startTime);
      // Starting at -1 lets the first value through. After that only changed percentages are sent.
      if(percent == this.lastPercent) {
         return;
      }

      this.owner.listener.report("exporting", percent);
      this.lastPercent = percent;
   }

   @Override
   public void onDone(boolean success) {
      if(!success) {
         this.owner.listener.error();
      } else {
         this.owner.listener.done();
      }

      synchronized(this.owner) {
         this.owner.encoderDone = true;
         this.owner.notify();
      }
   }
}
