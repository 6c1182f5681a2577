package com.lorromex.capture.tasks;

import com.lorromex.CaptureMetadata;
import com.lorromex.DemoSections;
import com.lorromex.FrameFileReader;
import com.lorromex.MediaInfo;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;
import com.lorromex.common.PropertyStore;
import com.lorromex.modify.ModStringParser;
import com.lorromex.modify.ModifiedMediaSource;
import com.lorromex.modify.SelectionStore;

import java.awt.Dimension;
import java.util.Iterator;

/**
 * Reports capture details to the listener, either for one basename or for every id in the capture
 * list.
 */
public class CaptureInfoCollector implements Runnable {
   private String basename;
   private RecordingCallback listener;
   private CaptureTmpDir captureList;

   public CaptureInfoCollector(CaptureTmpDir captureList, RecordingCallback listener) {
      this.listener = listener;
      this.captureList = captureList;
   }

   public CaptureInfoCollector(String basename, RecordingCallback listener) {
      this.basename = basename;
      this.listener = listener;
   }

   public void run() {
      // Basename mode reports whether details were found. List mode always reports true after
      // trying every id.
      if(this.basename != null) {
         this.listener.setRecording(this.checkDetails(this.basename));
      } else {
         Iterator ids = this.captureList.getIds().iterator();

         while(ids.hasNext()) {
            String id = (String)ids.next();
            this.checkDetails(id);
         }

         this.listener.setRecording(true);
      }

   }

   private boolean checkDetails(String id) {
      boolean found = false;

      try {
         // Files are looked up by base without extension, while the listener gets the original id.
         String base = (new ModStringParser()).stripExtension(id);
         Log.info((Object)("Checking for details: " + id + " (Basename: " + base + ")"));
         if(!FrameFileReader.exists2(base)) {
            Log.info((Object)("Failed to find frames for basename: " + id));
         } else {
            MediaInfo details = FrameFileReader.readDuration(base);
            // Captures with zero duration are not reported.
            if(details.durationMs == 0L) {
               Log.info((Object)("Found 0 duration for basename: " + base));
            } else {
               Log.info((Object)("Got details for base: " + base + " (Details: " + details + ")"));
               SelectionStore selections = new SelectionStore(base);
               CaptureMetadata metadata = new CaptureMetadata(base);
               PropertyStore cache = new PropertyStore(base + ".ld");
               Long sizeForPrefix = null;
               Long duration = null;
               Boolean hasAudio = null;
               Dimension size = null;
               Boolean hasWebCam = null;
               // Cached values are read only when the cache is newer than the selections. Any
               // missing value or a negative duration forces a rebuild.
               boolean rebuild = true;
               // cached values are only trusted when written after the last modification
               if(cache.lastModified() > selections.getLastModified()) {
                  sizeForPrefix = (Long)cache.getOrDefault("sizeForPrefixAfterMods", (Object)Long.valueOf(0L));
                  duration = (Long)cache.get("durationAfterMods");
                  hasAudio = (Boolean)cache.get("hasAudioAfterMods");
                  size = (Dimension)cache.get("sizeAfterMods");
                  hasWebCam = (Boolean)cache.get("hasWebCamAfterMods");
                  rebuild = sizeForPrefix == null || duration == null || hasAudio == null || size == null || duration.longValue() < 0L || hasWebCam == null;
               }

               if(rebuild) {
                  Log.info((Object)("Building after mods state for base: " + base));
                  ModifiedMediaSource modified = new ModifiedMediaSource(base);
                  sizeForPrefix = Long.valueOf(CaptureTmpDir.getSizeForPrefix(base));
                  duration = Long.valueOf(modified.getDuration());
                  hasAudio = Boolean.valueOf(modified.getAudioSource() != null);
                  size = modified.getCurrentSize();
                  hasWebCam = Boolean.valueOf(modified.getWebcamSource() != null);
                  cache.put("sizeForPrefixAfterMods", sizeForPrefix);
                  cache.put("durationAfterMods", duration);
                  cache.put("hasAudioAfterMods", hasAudio);
                  cache.put("sizeAfterMods", size);
                  cache.put("hasWebCamAfterMods", hasWebCam);
                  // Saving lets later runs reuse these values until the selections change.
                  cache.save(true);
               }

               // Size is sent as e.g. "1280x720". Last modified is the later of metadata and
               // selections.
               this.listener.startRecording(id, metadata.getTitle(), String.format("%dx%d", new Object[]{Integer.valueOf(size.getSize().width), Integer.valueOf(size.getSize().height)}), duration.longValue(), hasAudio.booleanValue(), selections.getSelections().size(), Math.max(metadata.getLastModified(), selections.getLastModified()), sizeForPrefix.longValue(), String.valueOf(metadata.getCreated()), hasWebCam.booleanValue(), DemoSections.demoExists(id));
               found = true;
            }
         }

         return found;
      } catch (Exception e) {
         Log.info((Object)("Ignoring id: " + id));
         Log.logException(e);
         return found;
      }
   }
}
