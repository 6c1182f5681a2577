package com.lorromex.capture.tasks;

import com.lorromex.CaptionTrack;
import com.lorromex.FrameSource2;
import com.lorromex.MarkOverlay;
import com.lorromex.TimedLookup;
import com.lorromex.common.Log;

/**
 * Full-frame lookup that overlays caption marks when markerId is non-empty.
 */
class CaptionedFrameSource implements TimedLookup {
   private String captionName;
   private CaptionTrack captions;
   final ScriptLayout owner;

   CaptionedFrameSource(ScriptLayout owner) {
      this.owner = owner;
   }

   @Override
   public FrameSource2 valueAt(long time) {
      TimedLookup frameReader = this.owner.owner.builder.getFrameReader();

      try {
         if(this.owner.owner.markerId != null && this.owner.owner.markerId.length() > 0) {
            // reload the caption track only when the caption name changed
            if(this.captions == null || !this.captionName.equals(this.owner.owner.markerId)) {
               // The track reloads only when markerId changes. captionName is always set together
               // with captions, so equals never sees null.
               this.captionName = this.owner.owner.markerId;
               this.captions = new CaptionTrack(this.captionName);
            }

            // getSize here includes the 78 px caption strip.
            return new MarkOverlay((FrameSource2)frameReader.valueAt(time), this.captions.getMarkPositions(), this.owner.owner.markerFlag, this.owner.getSize(), -1L);
         }
      } catch (Exception e) {
         // A caption load failure falls back to the plain frame.
         Log.error("Failed to load captions for name: " + this.owner.owner.markerId, e);
      }

      return (FrameSource2)frameReader.valueAt(time);
   }
}
