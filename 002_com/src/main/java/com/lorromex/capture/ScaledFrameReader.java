/*
 * Looks up frames from the timeline's preview reader, reached through the chain of owners, at the
 * requested time without adjustment.
 */
package com.lorromex.capture;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;

class ScaledFrameReader implements TimedLookup {
   final TimelineFrames owner;

   ScaledFrameReader(TimelineFrames owner) {
      this.owner = owner;
   }

   public FrameSource2 valueAt(long time) {
      return (FrameSource2)this.owner.owner.owner.timeline.getPreviewReader().valueAt(time);
   }
}
