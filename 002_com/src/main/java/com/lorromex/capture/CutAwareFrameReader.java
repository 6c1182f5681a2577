/*
 * For a timeline time, builds a frame source that skips the owner's cut marks, starting at the
 * cut-free position from mapToCutFree. It stops after the duration minus the total cut length;
 * 10000 ms with 2000 ms of cuts gives 8000 ms.
 */
package com.lorromex.capture;

import com.lorromex.FrameSource2;
import com.lorromex.MarkSkippingFrameSource;
import com.lorromex.TimeLimitedFrameSource;
import com.lorromex.TimedLookup;

class CutAwareFrameReader implements TimedLookup {
   final PlaybackController owner;

   CutAwareFrameReader(PlaybackController owner) {
      this.owner = owner;
   }

   public FrameSource2 valueAt(long time) {
      MarkSkippingFrameSource source = new MarkSkippingFrameSource(new SegmentFrameReader(this), this.owner.mapToCutFree(time), this.owner.owner.marks);
      return new TimeLimitedFrameSource(source, this.owner.owner.durationMS - this.owner.owner.marks.getTotalCutLength());
   }
}
