package com.lorromex.capture.tasks;

import com.lorromex.CaptureReader;
import com.lorromex.CaptureResult;
import com.lorromex.FrameSource;
import com.lorromex.TrackLookup;

import java.awt.Dimension;

/**
 * A capture reader read as a capture result: its frame, scaled, preview and thumbnail lookups as
 * the screen, mouse, web cam and sound tracks; no web cam unless it is seekable, no sound unless
 * it is open.
 */
public class ReaderResult implements CaptureResult {
   final CaptureReader reader;

   public ReaderResult(CaptureReader reader) {
      this.reader = reader;
   }

   public Dimension getSize() {
      return reader.getSize();
   }

   public long getDuration() {
      return reader.getDurationMs();
   }

   public FrameSource getScreenTrack() {
      return new TrackLookup(reader.getFrameReader());
   }

   public FrameSource getMouseTrack() {
      return new TrackLookup(reader.getScaledReader());
   }

   public FrameSource getWebCamTrack() {
      return reader.isSeekable() ? new TrackLookup(reader.getPreviewReader()) : null;
   }

   public FrameSource getSoundTrack() {
      return reader.isOpen() ? new TrackLookup(reader.getThumbnailReader()) : null;
   }
}
