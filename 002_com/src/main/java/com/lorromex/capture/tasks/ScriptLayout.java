package com.lorromex.capture.tasks;

import com.lorromex.CaptureReader;
import com.lorromex.ForwardingFrameSource;
import com.lorromex.TimedLookup;

import java.awt.Dimension;

/**
 * Wraps the capture reader. Full frames get captions while scaled frames stay plain.
 */
class ScriptLayout extends ForwardingFrameSource {
   final PlaybackController owner;

   ScriptLayout(PlaybackController owner, CaptureReader reader) {
      super(reader);
      this.owner = owner;
   }

   @Override
   public TimedLookup getFrameReader() {
      return new CaptionedFrameSource(this);
   }

   @Override
   public TimedLookup getScaledReader() {
      return new PlainFrameSource(this);
   }

   @Override
   public Dimension getSize() {
      // 1280x720 becomes 1280x798 whenever markerId is non-null, even if empty.
      Dimension size = new Dimension(super.getSize());
      if(this.owner.markerId == null) {
         return size;
      } else {
         // extra room below the frame for the caption text
         size.height += 78;
         return size;
      }
   }
}
