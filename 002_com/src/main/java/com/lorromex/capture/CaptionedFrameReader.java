/*
 * Wraps another timed frame lookup and, when the applet names a captions track, overlays that
 * track's mark positions on each frame using the owner's size and duration. The captions track is
 * reloaded on every lookup. If loading throws an IOException, the error is logged and the plain
 * inner frame is returned instead.
 */
package com.lorromex.capture;

import com.lorromex.CaptionTrack;
import com.lorromex.FrameSource2;
import com.lorromex.MarkOverlay;
import com.lorromex.TimedLookup;
import com.lorromex.common.Log;

import java.io.IOException;

class CaptionedFrameReader implements TimedLookup {
   final TimedLookup inner;
   final CaptureWrapper owner;

   CaptionedFrameReader(CaptureWrapper owner, TimedLookup inner) {
      this.owner = owner;
      this.inner = inner;
   }

   public FrameSource2 valueAt(long time) {
      try {
         if(this.owner.applet.m_captionsName != null) {
            CaptionTrack track = new CaptionTrack(this.owner.applet.m_captionsName);
            return new MarkOverlay((FrameSource2)this.inner.valueAt(time), track.getMarkPositions(), false, this.owner.getSize(), this.owner.getDurationMs());
         }
      } catch (IOException e) {
         Log.error("Failed to load captions for name: " + this.owner.applet.m_captionsName, e);
      }

      return (FrameSource2)this.inner.valueAt(time);
   }
}
