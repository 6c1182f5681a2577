/*
 * Reads frames straight from the timeline's scaled reader; CutAwareFrameReader passes it to
 * MarkSkippingFrameSource as the underlying lookup.
 */
package com.lorromex.capture;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;

class SegmentFrameReader implements TimedLookup {
   final CutAwareFrameReader owner;

   SegmentFrameReader(CutAwareFrameReader owner) {
      this.owner = owner;
   }

   public FrameSource2 valueAt(long time) {
      return (FrameSource2)this.owner.owner.owner.timeline.getScaledReader().valueAt(time);
   }
}
