package com.lorromex.capture.tasks;

import com.lorromex.DemoSections;
import com.lorromex.IdValidator;
import com.lorromex.MediaInfo;
import com.lorromex.TransitionEntry;
import com.lorromex.common.Logger;
import com.lorromex.common.PreferenceStore;
import com.lorromex.common.TmpDir;
import com.lorromex.modify.ModStringParser;
import com.lorromex.modify.ModdedRecording;
import com.lorromex.modify.SelectionStore;

import java.awt.Dimension;

/**
 * Gathers details for one recording, or for every stored recording, and passes them to the export
 * listener.
 */
public class RecordingDetailsChecker implements Runnable
{
  public RecordingDetailsChecker(String basename, ExportListener callback)
  {
    this.basename = basename;
    this.callback = callback;
  }

  private String basename;
  private ExportListener callback;
  private TmpDir recordingStore;

  public void run()
  {
    if (basename != null)
    {
      // With a basename, the listener learns whether that single check succeeded.
      callback.setRecording(checkDetails(basename));
    }
    else
    {
      // Without one, every stored recording is checked, failures are skipped, and the listener is
      // told true regardless.
      for (String basename: (java.util.List<String>) recordingStore.listRecordings())
        checkDetails(basename);

      callback.setRecording(true);
    }
  }

  /**
   * Returns true only after details reach the callback; missing frames, zero duration or any
   * exception return false.
   */
  private boolean checkDetails(String basename)
  {
    boolean success = false;

    try
    {
      String path = new ModStringParser().stripExtension(basename);

      Logger.info("Checking for details: " + basename + " (Basename: " + path + ")");

      if (!TransitionEntry.hasFrames(path))
      {
        Logger.info("Failed to find frames for basename: " + basename);
        return success;
      }

      MediaInfo details = TransitionEntry.mediaInfo(path);

      if (details.durationMs == 0)
      {
        Logger.info("Found 0 duration for basename: " + path);
        return success;
      }

      Logger.info("Got details for base: " + path + " (Details: " + details + ")");

      SelectionStore ss = SelectionStore.getInstance(path);
      IdValidator idv = new IdValidator(path);

      // Cached after-mods details live in a store beside the recording, named with the ".ld"
      // suffix.
      PreferenceStore store = new PreferenceStore(path + ".ld");

      Long prefixsize = null;
      Long duration = null;
      Boolean hasAudio = null;
      Dimension dim = null;
      Boolean hasWebCam = null;
      boolean invalid = true;

      // The cache is reused only when strictly newer than the selections; equal times rebuild.
      if (store.getLastModified() > ss.getLastModified())
      {
        // cached details are newer than the selections, so reuse them
        prefixsize = (Long)store.getOrDefault("sizeForPrefixAfterMods", (Object)Long.valueOf(0L));
        duration = (Long)store.get("durationAfterMods");
        hasAudio = (Boolean)store.get("hasAudioAfterMods");
        dim = (Dimension)store.get("sizeAfterMods");
        hasWebCam = (Boolean)store.get("hasWebCamAfterMods");

        // Any other missing value, or a negative duration, forces a rebuild.
        invalid = ((prefixsize == null) || (duration == null) || (hasAudio == null) || (dim == null) || (duration < 0) || (hasWebCam == null));
      }

      if (invalid)
      {
        Logger.info("Building after mods state for base: " + path);

        ModdedRecording recording = ModdedRecording.openAndCache(path, false);

        prefixsize = TmpDir.prefixSize(path);
        duration = recording.getTotalDurationMS();
        hasAudio = recording.getAudioSource() != null;
        dim = recording.getOutputSize();
        hasWebCam = recording.getWebcamSource() != null;

        store.put("sizeForPrefixAfterMods", prefixsize);
        store.put("durationAfterMods", duration);
        store.put("hasAudioAfterMods", hasAudio);
        store.put("sizeAfterMods", dim);
        store.put("hasWebCamAfterMods", hasWebCam);

        // The saved values are what the cache branch reads back on a later check.
        store.save(true);
      }

      // Size is sent as "WIDTHxHEIGHT", e.g. "1280x720"; the timestamp is the later of the id's
      // and the selections'.
      callback.onExportStarted(basename, idv.getId(),
              String.format("%dx%d", dim.getSize().width, dim.getSize().height),
              duration, hasAudio, ss.getSelections().size(),
              Math.max(idv.getTimestamp(), ss.getLastModified()),
              prefixsize, idv.getTitle(), hasWebCam,
              DemoSections.isDemo(basename));

      success = true;
    }
    catch (Exception ex)
    {
      // if we cant get the details not a valid recording so ignore it
      Logger.info("Ignoring id: " + basename);
      Logger.error(ex);
    }

    return success;
  }
}
