/*
 * Assembles, for one recording name, the chains of frame, cursor, audio and webcam sources that
 * play the recording with its mods applied. The constructor first builds base sources from the
 * recording and its companion files. It then walks the selection store's selections in order,
 * layering each mod's sources over the range it covers and adding the mod's duration change to a
 * running total. The overall zoom is settled before that walk, because it decides which
 * per-selection zoom layers are added. One static slot caches a single built instance, and the
 * reader getters open the finished chains at position 0.
 */
package com.lorromex.modify;

import com.lorromex.AudioFileReader;
import com.lorromex.AudioStream;
import com.lorromex.CaptureResult;
import com.lorromex.DemoSections;
import com.lorromex.FrameSource;
import com.lorromex.IdValidator;
import com.lorromex.MediaInfo;
import com.lorromex.Playable;
import com.lorromex.TrackSource;
import com.lorromex.TransitionEntry;
import com.lorromex.common.Logger;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.TmpDir;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.sound.sampled.AudioFormat;

/**
 * This represents a recording that has mods applied.
 */
public class ModdedRecording implements CaptureResult {

   /**
    * A single process-wide slot shared by openAndCache and clearCache; cachedModified is the
    * last-modified value the slot's instance was built for.
    */
   private static ModdedRecording cachedInstance;
   private static long cachedModified;
   String name;

   private long totalDurationMS;
   private Dimension outputSize;
   private Dimension originalSize;

   private long lastModified;

   private FrameSource frameSource;
   private FrameSource audioSource;
   private FrameSource mouseSource;
   private FrameSource webcamSource;

   private boolean overallZoomApplied;

   /**
    * Never stores a result, but still returns the cached instance when its name and modification
    * time match.
    */
   public static ModdedRecording open(String name) {
      return openAndCache(name, false);
   }

   public static ModdedRecording openAndCache(String name, boolean refresh) {
      long modified = TransitionEntry.lastModified(name);
      // A hit needs both the same name and an unchanged last-modified value.
      if (cachedInstance != null && cachedInstance.name.equals(name) && cachedModified == modified) {
         return cachedInstance;
      }

     // Runs only on a cache miss, before the new instance is constructed.
     SelectionStore.release(name);

      ModdedRecording toReturn = new ModdedRecording(name);

      // Only a refreshing call replaces the cached instance.
      if (refresh) {
         Logger.info("Setting CACHED version of readers for name: " + name + " (last frame modified: " + modified + ")");
         cachedInstance = toReturn;
         cachedModified = modified;
      }

      return toReturn;

   }


   /**
    * The stale cachedModified left here cannot match, because a hit also needs a non-null
    * instance.
    */
   public static void clearCache() {
      cachedInstance = null;
   }

   public ModdedRecording(String name) {
      this(name, SelectionStore.getInstance(name));
   }

   /**
    * Limit -1 applies every selection, and true allows a final clip zoom when the output size
    * differs.
    */
   public ModdedRecording(String name, SelectionStore selectionStore) {
      this(name, selectionStore, -1, true);
   }

   /**
    * Limit stops the walk once that many selections have been visited (-1 means no limit).
    * applyOverallZoomInClip controls the final resize zoom used when no overall zoom exists.
    */
   public ModdedRecording(String name, SelectionStore selectionStore, int limit, boolean applyOverallZoomInClip) {
      this.name = name;

      MediaInfo originalInfo = TransitionEntry.mediaInfo(name);


      long frameCount;
      // Any exception from the validator falls back to the recording's own media info for duration
      // and size.
      try {
         IdValidator validator = new IdValidator(name);
         totalDurationMS = validator.getDurationMS();
         outputSize = validator.getDimension();
      } catch (Exception ex) {
         totalDurationMS = originalInfo.durationMs;
         outputSize = originalInfo.frameSize;
      }
      // originalSize stays fixed from here and is compared later with outputSize, which mods can
      // change.
      originalSize = outputSize;


      AudioFormat audioFormat = null;
      // The base reader and the webcam use the audio file's frame count when that file exists, and
      // the media duration otherwise.
      frameCount = originalInfo.durationMs;
      if (AudioFileReader.fileExists(name)) {
         frameCount = AudioFileReader.frameCount(name);
      }

      FrameReaderFactory reader = new FrameReaderFactory(this, originalInfo, frameCount, name);

      frameSource = reader;
      MarkPositions positions = MarkPositions.load(TmpDir.markFile(this.name));
      // The base reader gets a marked-section layer only when the mark list is non-empty.
      if (!positions.getMarks().isEmpty()) {
         frameSource = new MarkedSourceWithPositions(this, frameSource, positions);
      }

      // A .wc companion file gives the recording a webcam track built against the same frame
      // count.
      if (TransitionEntry.fileExists(name + ".wc")) { // webcam present
         MediaInfo webcamInfo = TransitionEntry.mediaInfo(name + ".wc");

         webcamSource = new WebcamSource(this, webcamInfo, frameCount, name, originalInfo);
      }

      if (AudioFileReader.fileExists(name)) { // audio file exists
         long audioFrameCount = AudioFileReader.frameCount(name);
         audioFormat = AudioFileReader.formatOf(name);
         // A longer audio file extends the total. For example, 10000 ms of video with 10400 ms of
         // audio gives 10400.
         totalDurationMS = Math.max(totalDurationMS, audioFrameCount);
         audioSource = new NamedSourceAdapter(this, name);
      }

      mouseSource = new RecordingCursorSource(this, name);



      overallZoom = selectionStore.getZoomInfo();
      // With no stored zoom and no zoom selections, a default zoom is created and saved to the
      // store. It maps the original size to itself and copies background and shadow from the
      // default zoom. If any zoom selection exists, overallZoom stays null.
      if (overallZoom == null) {
         boolean hasZoomMods = false;
         for (ModSelections.Selection sel : (List<ModSelections.Selection>) selectionStore.getSelections()) {
            // Any zoom-type selection counts, even one whose mod file is later skipped as missing.
            if (sel.getType() == ModSelections.Type.zoom) {
               hasZoomMods = true;
            }
         }
         if (!hasZoomMods) {
            overallZoom = new ZoomInfo(originalSize, originalSize);
            overallZoom.origSize = originalSize;
            overallZoom.backgroundColor = defaultZoom.backgroundColor;
            overallZoom.showShadow = defaultZoom.showShadow;

            selectionStore.setZoomInfo(overallZoom);

         } else {
            Logger.info("NOT using overall zoom since we have old zooms.");
         }
      }

      boolean hasOverallZoom = overallZoom != null;

      // Zooms the base frame and mouse sources before any mod layers wrap them.
      if (hasOverallZoom) {
         applyOverallZoom(name);
      }

      // With a demo present the starting total is 0, so the final total is just the sum of the
      // duration changes.
      if (DemoSections.demoExists(name)) {
         Logger.info("Scripted capture so assuming BEFORE mods is really 0.");
         totalDurationMS =  0;
      }

      long beforeMods = System.currentTimeMillis();
      Logger.info("BEFORE mods: " + totalDurationMS + "ms " + outputSize);


      // With an overall zoom, output starts at the zoom's new size rather than the source size.
      if (overallZoom != null) {
         outputSize = overallZoom.newSize;
      }

      lastModified = selectionStore.getLastModified();

      // A store reporting 0 falls back to the mod file's timestamp.
      if (lastModified == 0) {
         lastModified = TmpDir.modFile(name).lastModified();
      }

      int index = 0;
      BufferedImage buffered = null;
     
      for (ModSelections.Selection sel : (List<ModSelections.Selection>) selectionStore.getSelections()) {

         // The index advances for every visited selection, skipped ones included, so it stays
         // aligned with fileNameAt and with the limit.
         if (limit != -1 && index == limit) {
            break;
         }
         String modName = selectionStore.fileNameAt(index);
         ModOptions mod = selectionStore.getModFor(sel.getType());

         // A missing mod adds no layers and no duration, but still advances the index.
         if (!mod.hasMods(modName)) {
            Logger.info("Ignoring mod that doesn't exist: " + modName + " sel: " + sel);
            index++;
            continue;
         }

         long durChange = mod.getDurationMS(modName);
         Logger.info("LOADING MOD: " + modName + " sel: " + sel + " durchange: " + durChange);

         // A non-trim mod replaces a range: the current sources are shifted to the selection,
         // wrapped by the mod, and spliced back over that range. A trim mod instead wraps each
         // whole chain.
         if (sel.getType() != ModSelections.Type.trim) {

            FrameSource shiftedFrames = shiftSource(sel.getStartMS(), sel.getLengthMS(), frameSource);
            FrameSource shiftedMouse = shiftSource(sel.getStartMS(), sel.getLengthMS(), mouseSource);

            // If earlier mods resized the output and there is no overall zoom, later non-zoom mods
            // see frames and cursors zoomed to the current output size. One ARGB buffer of the new
            // size is shared by these renderers.
            if (sel.getType() != ModSelections.Type.zoom && !originalSize.equals(outputSize) && !hasOverallZoom) {
               ZoomInfo info = ZoomInfo.create(originalSize, outputSize);

               Rectangle clip = new Rectangle(info.fullSize);
               if (buffered == null) {
                  buffered = new BufferedImage(info.newSize.width, info.newSize.height, BufferedImage.TYPE_INT_ARGB);
               }
               shiftedFrames = zoomSource(new ImageZoomRenderer(info, buffered), clip, shiftedFrames);
               shiftedMouse  = zoomSource(new ZoomRectTransform(info), clip, shiftedMouse);
            }

            // True only when the selection ends exactly at the running total. For example, start
            // 8000 plus length 2000 against a total of 10000.
            boolean isLastSection = sel.getStartMS() + sel.getLengthMS() == totalDurationMS;

            FrameSource chunkReader = mod.wrapVideoSource(modName, shiftedFrames);
            FrameSource shiftedCursors = mod.wrapCursorSource(modName, shiftedMouse);


            // Under an overall zoom, media mods get that zoom on frames and a zoom from the mod's
            // own dimension on cursors.
            if (mod instanceof MediaModifier && hasOverallZoom) {
               Dimension dim = ((MediaModifier)mod).getDimension(modName);
               Logger.info("Adding overall zoom to REC MORE mod: " + modName + " (size: " + dim + " zoomInfo: " + overallZoom + ")");
               chunkReader = addOverallZoom(chunkReader);
               shiftedCursors = addDimensionZoom(dim, shiftedCursors);
            }

            if (mod instanceof AddAudioModifier && hasOverallZoom) {
               AddAudioModifier audioMod = (AddAudioModifier)mod;
               Dimension dim = audioMod.getDimension(modName);
               // Add-audio mods get the same treatment only when they report a dimension.
               if (dim != null) {
                  Logger.info("Adding overall zoom to ADD AUDIO mod: " + modName + " (size: " + dim + " zoomInfo: " + overallZoom + ")");
                  chunkReader = addOverallZoom(chunkReader);
                  shiftedCursors = addDimensionZoom(dim, shiftedCursors);
               }
            }


            // The spliced segment runs in the output from start to start + length + durChange.
            frameSource = addSelectionSource(sel, durChange, isLastSection, chunkReader, frameSource, ("frames"));
            mouseSource = addSelectionSource(sel, durChange, isLastSection, shiftedCursors, mouseSource, ("mouse"));

            // The format is passed through each mod in turn. The first non-null result creates an
            // AudioSource spanning the current total if no audio source exists yet.
            audioFormat = mod.convertAudioFormat(modName, audioFormat);
            if (audioFormat != null) {
               if (audioSource == null) {
                  audioSource = new AudioSource(this, audioFormat, totalDurationMS);
               }

               // The mod's camera source sees the audio cropped to the selection, and its output
               // is mixed back over the same range as the video splice.
               FrameSource camera = mod.wrapCameraSource(modName, cropSource(sel.getStartMS(), sel.getLengthMS(), audioSource));

               audioSource = addAudioMix(sel.getStartMS(), sel.getLengthMS(), durChange, isLastSection, audioFormat, camera, audioSource);
            }


            // Once any mod has a webcam, an EmptyWebcamSource covers the earlier part, so this and
            // later selections keep splicing webcam segments.
            if (mod.hasWebcam(modName) || webcamSource != null) {
               if (webcamSource == null) {
                  webcamSource = new EmptyWebcamSource(this);
               }

               FrameSource overlay = mod.wrapOverlaySource(modName, shiftSource(sel.getStartMS(), sel.getLengthMS(), webcamSource));

               webcamSource = addSelectionSource(sel, durChange, isLastSection, overlay, webcamSource, ("webcam"));
            }


         } else {
            // Trim wraps each existing chain whole, and only existing audio and webcam chains.
            frameSource = mod.wrapVideoSource(modName, frameSource);
            mouseSource = mod.wrapCursorSource(modName, mouseSource);
            if (audioSource != null) {
               audioSource = mod.wrapCameraSource(modName, audioSource);
            }
            if (webcamSource != null) {
               webcamSource = mod.wrapOverlaySource(modName, webcamSource);
            }
         }

         // The total advances after each selection, so later isLastSection checks use the adjusted
         // length.
         totalDurationMS += durChange;

         Dimension newSize = mod.getNewSize(modName);

         // A non-null new size becomes the output size for later selections and for the final zoom
         // check.
         if (newSize != null) {
            outputSize = newSize;
         }

         index++;
      }

      if (!hasOverallZoom) {
         // Without an overall zoom, an unchanged size or a caller that disables clip zoom restores
         // the original size. Otherwise the whole frame and mouse chains are zoomed from the
         // original to the output size.
         if (!applyOverallZoomInClip || originalSize.equals(outputSize)) {
            outputSize = originalSize;
         } else {

            ZoomInfo info = ZoomInfo.create(originalSize, outputSize);
            Rectangle clip = new Rectangle(info.fullSize);
            frameSource = zoomSource(new ImageZoomRenderer(info, buffered), clip, frameSource);
            mouseSource = zoomSource(new ZoomRectTransform(info), clip, mouseSource);
         }
      }


      long afterMods = System.currentTimeMillis() - beforeMods;
      Logger.info("AFTER mods: " + totalDurationMS + "ms " + outputSize + " (took: " + afterMods + ")");

   }

   private FrameSource shiftSource(long startMS, long lengthMS, FrameSource next) {
      return new ShiftedSource(this, TrackSource.of(next), startMS, lengthMS);
   }

   private FrameSource cropSource(long startMS, long lengthMS, FrameSource frameReader) {
      return new CroppedSource(this, frameReader, startMS, lengthMS);
   }

   private FrameSource zoomSource(Zoomable renderer, Rectangle clipRect, FrameSource next) {
      return new ClippedSource(this, TrackSource.of(next), renderer, clipRect);
   }

   private FrameSource addAudioMix(long startMS, long lengthMS, long durChange, boolean last, AudioFormat format, FrameSource input, FrameSource completed) {
      // endMS is where the replacement ends in the output. For example, start 2000, length 1000
      // and durChange 500 give 3500.
      long endMS = startMS + lengthMS + durChange;
      return new AudioMixSource(this, startMS, completed, endMS, last, input, durChange, lengthMS, format);
   }

   private FrameSource addSelectionSource(ModSelections.Selection sel, long durChange, boolean last, FrameSource input, FrameSource completed, String label) {
      long startMS = sel.getStartMS();
      long lengthMS = sel.getLengthMS();

      // Same end as in addAudioMix; the label only tags which chain the segment belongs to.
      long endMS = startMS + lengthMS + durChange;
      return new SegmentedFrameSourceFactory(this, startMS, completed, endMS, last, input, durChange, label, lengthMS);
   }

   public long getTotalDurationMS() {
      return totalDurationMS;
   }

   public Dimension getOutputSize() {
      return outputSize;
   }

   public Dimension getOriginalSize() {
      return originalSize;
   }

   public FrameSource getFrameSource() {
      return frameSource;
   }

   public FrameSource getWebcamSource() {
      return webcamSource;
   }

   public FrameSource getAudioSource() {
      return audioSource;
   }

   public FrameSource getMouseSource() {
      return mouseSource;
   }

   /**
    * Each reader getter opens a fresh reader at position 0.
    */
   public Playable getFrameReader() {
      return (Playable)frameSource.open(0);
   }

   public Playable getMouseReader() {
      return (Playable)mouseSource.open(0);
   }


   public AudioStream getAudioReader() {

      // No audio file and no mod format means no audio source, so no reader.
      if (audioSource == null) {
         return null;
      }
      return (AudioStream)audioSource.open(0);
   }

   public Playable getWebcamReader() {
      if (webcamSource == null) {
         return null;
      }
      return (Playable)webcamSource.open(0);
   }

   public boolean hasAudio() {
      return audioSource != null;
   }

   public boolean hasWebcam() {
      return webcamSource != null;
   }



   ZoomInfo overallZoom;
   private void applyOverallZoom(String name) {

      // The flag makes later calls do nothing, so the base sources are zoomed at most once per
      // instance.
      if (overallZoomApplied) {
         return;
      }
      overallZoomApplied = true;
      frameSource = addOverallZoom(frameSource);
      mouseSource = addDimensionZoom(originalSize, mouseSource);
   }

   private FrameSource addOverallZoom(FrameSource frameSource2) {
      return new OverallZoomSource(this, frameSource2);
   }

   private FrameSource addDimensionZoom(Dimension originalSize, FrameSource frameSource2) {

      return new DimensionZoomSource(this, frameSource2, originalSize);
   }

   public static ZoomInfo getDefaultZoom() {
      return defaultZoom;
   }

   /**
    * Has null sizes; only its background color and shadow flag are copied into new overall zooms.
    */
   private static ZoomInfo defaultZoom = new ZoomInfo(null, null);


}
