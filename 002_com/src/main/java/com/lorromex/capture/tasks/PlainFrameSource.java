package com.lorromex.capture.tasks;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;

/**
 * Scaled-frame lookup that passes time straight to the builder's scaled reader, with no caption
 * overlay.
 */
class PlainFrameSource implements TimedLookup {
   final ScriptLayout owner;

   PlainFrameSource(ScriptLayout owner) {
      this.owner = owner;
   }

   @Override
   public FrameSource2 valueAt(long time) {
      return (FrameSource2)this.owner.owner.builder.getScaledReader().valueAt(time);
   }
}
