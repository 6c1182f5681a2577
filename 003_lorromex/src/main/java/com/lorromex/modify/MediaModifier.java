/*
 * Supplies mod-side sources for a recorded clip file. Duration and format come from a separate
 * audio file when one exists, and from per-file media info otherwise. getMediaInfo memoizes that
 * info in a concurrent map, and removeMods clears it so later lookups reload. wrapVideoSource adds
 * a marked-section layer only when the file's mark list is non-empty, and convertAudioFormat
 * records the incoming format when no audio file exists.
 */
package com.lorromex.modify;

import com.lorromex.AudioFileReader;
import com.lorromex.FrameSource;
import com.lorromex.MediaInfo;
import com.lorromex.TrackSource;
import com.lorromex.TransitionEntry;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.TmpDir;

import java.awt.Dimension;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.sampled.AudioFormat;

public class MediaModifier extends BaseModOptions {

   /**
    * Keyed by file path; entries leave only through removeMods.
    */
   private Map mediaCache = new ConcurrentHashMap();
   AudioFormat audioFormat;

   protected MediaInfo getMediaInfo(String file) {
      if (mediaCache.containsKey(file)) {
         return (MediaInfo)mediaCache.get(file);
      } else {
         MediaInfo info =  TransitionEntry.mediaInfo(file);
         mediaCache.put(file, info);
         return info;
      }
   }
   
   public Dimension getDimension(String file) {
      return getMediaInfo(file).frameSize;
   }

   @Override
   public FrameSource wrapVideoSource(String file, FrameSource source) {
      MediaInfo info = getMediaInfo(file);
      long length = info.durationMs;
    
      // An audio file's frame count replaces the media duration as the length, while the factory
      // still receives both values.
      if(AudioFileReader.fileExists(file)) {
         length = AudioFileReader.frameCount(file);
      }
      
      FrameSource factory = new LastFrameStreamFactory(this, info.durationMs, length, file);
      MarkPositions positions = MarkPositions.load(TmpDir.markFile(file));
      // An empty mark list leaves the factory unwrapped, so the clip plays straight through.
      if (!positions.getMarks().isEmpty()) {
         factory = new MarkedPlayableSource(this, TrackSource.of(factory), positions);
      }
      return factory;
   }
   
   @Override
   public FrameSource wrapOverlaySource(String file, FrameSource source) {
      // A companion file with the .wc suffix selects the temp-file factory; hasWebcam tests the
      // same file.
      if (TransitionEntry.fileExists(file + ".wc")) {
         return new TempFileStreamFactory(this, file);
      } else {
         return new PathFrameSourceFactory(this, file);
      }
   }


   @Override
   public FrameSource wrapCursorSource(String file, FrameSource source) {
      return new CursorReaderSource(this, file);

   }

   @Override
   public FrameSource wrapCameraSource(String file, FrameSource source) {
      // Without an audio file, the camera source carries only a length, taken from media info.
      if (!AudioFileReader.fileExists(file)) {
         long length = getDurationMS(file);
         return new LengthSource(this, length);
      }
      return new AudioFileSource(this, file);

   }

   @Override
   public long getDurationMS(String file) {
     if (AudioFileReader.fileExists(file)) {
        return AudioFileReader.frameCount(file);
     } else {
        MediaInfo info = getMediaInfo(file);
        return info.durationMs;
     }
   }

   
   @Override
   public AudioFormat convertAudioFormat(String file, AudioFormat format) {
      // Without an audio file, the incoming format is stored and returned. Otherwise the file's
      // own format is returned and the field keeps its old value.
      if (!AudioFileReader.fileExists(file)) {
        audioFormat = format;
        return audioFormat;
      } else {
         return AudioFileReader.formatOf(file);
      }
   }

   @Override
   public boolean hasWebcam(String file) {
      return TransitionEntry.fileExists(file + ".wc");
   }

   @Override
   public boolean removeMods(String file) {
      // The cache entry is dropped before cleanup, so a later lookup reloads. The result is true
      // once the file no longer exists.
      mediaCache.remove(file);
      TmpDir.cleanup(file, false);
      return !hasMods(file);

   }

   @Override
   public boolean hasMods(String file) {
      return TransitionEntry.fileExists(file);
   }

    @Override
    public long getSelectionTime(String file, ModSelections.Selection sel, long endMS) {
        long desiredMS = getDurationMS(file);

        // An end at or before the selection start is returned unchanged; otherwise the clip
        // duration is added. For example, start 1000, end 3000 and duration 500 give 3500.
        if (endMS <= sel.getStartMS()) {
            return endMS;
        } else {
            return endMS + desiredMS;
        }

    }




}
