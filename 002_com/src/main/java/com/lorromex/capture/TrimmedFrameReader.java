/*
 * Returns frames from the timeline's own frame reader at the given time, with no cut mapping; a
 * ReaderFactory is its owner.
 */
package com.lorromex.capture;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;

class TrimmedFrameReader implements TimedLookup {
   final ReaderFactory owner;

   TrimmedFrameReader(ReaderFactory owner) {
      this.owner = owner;
   }

   public FrameSource2 valueAt(long time) {
      return (FrameSource2)this.owner.owner.owner.timeline.getFrameReader().valueAt(time);
   }
}
