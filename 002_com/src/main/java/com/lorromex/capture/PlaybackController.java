/*
 * Drives playback of a recording for the player UI and edits its cut marks. attach must run first:
 * it creates the clock wrapper and the PlaybackEngine stored in the owner's audio field, which the
 * seek, stop and cut methods all use. Each cut added or removed commits the owner's marks and
 * calls updateCutReaders. mapToCutFree turns a time on the cut timeline into one on the uncut
 * recording.
 */
package com.lorromex.capture;

import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.common.MarkPositions;
import com.lorromex.AudioFiles;
import com.lorromex.PlayImageContainer;
import com.lorromex.PlaybackEngine;
import com.lorromex.common.AudioLines;
import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.TimelineProgressListener;
import com.lorromex.display.ButtonItem;
import com.lorromex.display.FrameDisplaySettings;
import com.lorromex.display.PlayerBackend;
import com.lorromex.display.ScreencastFrameDisplay.State;

import java.awt.Rectangle;

import javax.sound.sampled.LineUnavailableException;

class PlaybackController implements PlayerBackend {
   final long startMS;
   final boolean loop;
   final boolean showWebcam;
   final FrameDisplaySettings settings;
   final TimelineProgressListener reader;
   final MediaPlayer owner;
   /**
    * Wrapper around the progress listener, created in attach; seekFrame writes each new position
    * to it.
    */
   TimelineProgressListener clock;
   /**
    * When true, the next seekTo starts from 0 instead of the requested time and clears the flag;
    * seekFrame also clears it.
    */
   boolean seeking;
   /**
    * Set when seekFrame pauses a playing engine, so the end of a drag returns the display to play
    * state; cleared after that and by stop.
    */
   boolean paused;

   PlaybackController(MediaPlayer owner, boolean loop, boolean showWebcam, FrameDisplaySettings settings, TimelineProgressListener reader, long startMS) {
      this.owner = owner;
      this.loop = loop;
      this.showWebcam = showWebcam;
      this.settings = settings;
      this.reader = reader;
      this.startMS = startMS;
      this.paused = false;
      this.seeking = false;
   }

   public void attach(PlayImageContainer image, TimelineProgressListener progress) {
      this.owner.image = image;
      owner.setLooping(this.loop);
      image.setShowWebCam(this.showWebcam);
      if(this.owner.clock != null) {
         Rectangle bounds = this.owner.clock.loadArea(this.owner.timeline.getSize());
         int maxwidth = this.settings.getValue("webcam", "maxwidth", Integer.valueOf(0)).intValue();
         if(maxwidth > 0) {
            image.setWcMaxWidth(maxwidth);
            // An area wider than maxwidth is scaled by one ratio and shifted so its bottom-right
            // corner stays put. For example, 400x300 at (0,0) with maxwidth 200 becomes 200x150 at
            // (200,150) and is saved back through saveArea.
            if(bounds.width > maxwidth) {
               int width = bounds.width;
               int height = bounds.height;
               bounds.height = (int)(bounds.height * (maxwidth * 1.0F / bounds.width));
               bounds.width = maxwidth;
               bounds.x += width - bounds.width;
               bounds.y += height - bounds.height;
               this.owner.clock.saveArea(bounds);
            }
         }

         image.setWebCamArea(bounds);
         image.setWebCamAreaListener(new RectangleForwarder(this));
      }

      this.clock = new TimeListenerWrapper(this, progress);
      this.owner.audio = new PlaybackEngine(this.owner.name, image.getFrameConsumer(), image.getCanvas(), this.clock, this.startMS);
      if(this.owner.timeline.isSeekable()) {
         this.owner.audio.setWebcamTarget(image.getWebcamTarget());
      }

      // With marks present the cut-aware readers are installed; otherwise the four plain timeline
      // readers, the same ones updateCutReaders sets when the marks are empty.
      if(!this.owner.marks.getMarks().isEmpty()) {
         this.updateCutReaders();
      } else {
         this.owner.audio.setAudioReader(this.owner.timeline.getThumbnailReader());
         this.owner.audio.setFrameReader(this.owner.timeline.getFrameReader());
         this.owner.audio.setPreviewReader(this.owner.timeline.getPreviewReader());
         this.owner.audio.setScaledReader(this.owner.timeline.getScaledReader());
      }

      this.owner.audio.setProgressListener(progress);
      this.owner.audio.seek(this.startMS);
      // When an audio file exists for this media, a source line is opened before playback; if it
      // is unavailable the error is only logged.
      if(AudioFiles.exists(this.owner.name)) {
         Log.info((Object)"Opening source data line early.");

         try {
            AudioLines.openSourceLine(AudioFiles.getFormat(this.owner.name));
         } catch (LineUnavailableException e) {
            Log.error(e);
         }
      }

   }

   /**
    * A seek to the owner's current position skips the engine call, but play state and notifyEnd
    * happen either way.
    */
   public void seekTo(long timeOf) {
      if(this.seeking) {
         timeOf = 0L;
         this.seeking = false;
      }

      this.settings.setState(ScreencastFrameDisplay.State.play);
      if(this.owner.positionMS != timeOf) {
         this.owner.audio.seek(timeOf);
      }

      this.owner.notifyEnd(timeOf);
   }

   public void notifyEvent(String state, ButtonItem source) {
      if(this.owner.listener != null) {
         this.owner.listener.onPlayback(state, source);
      }

   }

   public void setRange(long startMS, long duration) {
      Log.info((Object)("Adding cut: startMS=" + startMS + " len=" + duration));
      this.owner.marks.addMark(new MarkPositions.Mark(startMS, duration));
      this.owner.marks.commit();
      this.updateCutReaders();
   }

   public void setPosition(long startMS) {
      Log.info((Object)("Removing cut: startMS=" + startMS));
      this.owner.marks.getMarks().remove(new MarkPositions.Mark(startMS, 0L));
      this.owner.marks.commit();
      this.updateCutReaders();
   }

   // Swaps the engine's readers between the plain timeline readers and the cut-aware ones
   void updateCutReaders() {
      if(this.owner.marks.getMarks().isEmpty()) {
         Log.info((Object)"No cuts so removing cut readers.");
         this.owner.audio.setAudioReader(this.owner.timeline.getThumbnailReader());
         this.owner.audio.setFrameReader(this.owner.timeline.getFrameReader());
         this.owner.audio.setPreviewReader(this.owner.timeline.getPreviewReader());
         this.owner.audio.setScaledReader(this.owner.timeline.getScaledReader());
      } else {
         // Here the audio reader is replaced only for an open timeline and the preview reader only
         // for a seekable one; otherwise the engine keeps its earlier readers.
         if(this.owner.timeline.isOpen()) {
            this.owner.audio.setAudioReader(new SegmentSource(this));
         }

         this.owner.audio.setFrameReader(new ReaderFactory(this));
         this.owner.audio.setScaledReader(new CutAwareFrameReader(this));
         if(this.owner.timeline.isSeekable()) {
            this.owner.audio.setPreviewReader(new TimelineFrames(this));
         }
      }

   }

   /**
    * Each mark that starts before the running time pushes it later by the mark's length, and a
    * mark at 0 also shifts time 0. With marks (1000, 500) then (3000, 2000), time 2000 maps to
    * 2500, while 3000 maps to 3500 and then 5500. The result depends on the order the marks are
    * stored in.
    */
   final long mapToCutFree(long time) {
      long cutFreeTime = time;

      for(MarkPositions.Mark mark : this.owner.marks.getMarks()) {
         if(cutFreeTime > mark.startMS || cutFreeTime == 0L && mark.startMS == 0L) {
            cutFreeTime += mark.lenMS;
         }
      }

      return cutFreeTime;
   }

   public long toTimestamp(long position) {
      return this.owner.audio.toTimestamp(position);
   }

   /**
    * During a thumb drag a playing engine is paused and an unchanged position is not re-seeked.
    * When isThumbDragging is false the engine always seeks, and a pause from this or an earlier
    * call restores play state and calls notifyEnd.
    */
   public long seekFrame(long position, boolean isThumbDragging) {
      this.seeking = false;
      if(this.owner.audio.isPlaying()) {
         this.paused = true;
         this.owner.audio.pause();
      }

      if(this.owner.positionMS != position || !isThumbDragging) {
         this.owner.audio.seek(position);
      }

      this.clock.writeTime(position);
      if(!isThumbDragging) {
         if(this.paused) {
            this.settings.setState(ScreencastFrameDisplay.State.play);
            this.owner.notifyEnd(position);
         }

         this.paused = false;
      }

      return position;
   }

   public void stop() {
      this.owner.audio.pause();
      this.settings.setState(ScreencastFrameDisplay.State.pause);
      this.paused = false;
   }
}
