/*
 * Passes progress times and the finish call through to a target listener until the first onDone.
 * From then on every call is dropped, so the target's finish runs at most once even if onDone
 * repeats.
 */
package com.lorromex.capture;

import com.lorromex.common.TimelineProgressListener;

class GatedByteSink implements TimelineProgressListener {
   final CaptureSession owner;
   final TimelineProgressListener target;
   boolean closed;

   GatedByteSink(CaptureSession owner, TimelineProgressListener target) {
      this.owner = owner;
      this.target = target;
      this.closed = false;
   }

   public void onProgress(long position) {
      if (!this.closed) {
         this.target.writeTime(position);
      }

   }

   public void onDone(boolean abort) {
      if (!this.closed) {
         this.target.finish(abort);
      }

      this.closed = true;
   }
}
