package com.lorromex.capture.tasks;

import com.lorromex.common.Log;
import com.lorromex.common.StatusReporter;
import com.lorromex.encoder.VideoEncoder;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

/**
 * Runs an export to a file, asking with a save dialog when no path is given. The thread blocks
 * until the task is notified.
 */
public class ExportTask implements Runnable {
  private String sourceId; // id for what we're playing in this task
  private String exportPath; // the full path to write the exported video
  long startTime; // length of the capture in ms; progress is reported against it
  private Dimension size; // size to output at
  private Integer maxWidth; // optional max width as an alternative to dimension
  private VideoEncoder encoder; // helper that knows how to write our data to the destination format
  StatusReporter listener; // reponsible for driving UI from these updates
  boolean encoderDone; // set by ExportProgressCallback, under this task's lock, once the encoder has ended

  public ExportTask(String sourceWindowId, String exportPath, long startTimeMS, Dimension dimension, Integer maxWidth, VideoEncoder encoder, StatusReporter listener) {
    this.sourceId = sourceWindowId;
    this.exportPath = exportPath;
    this.startTime = startTimeMS;
    this.size = dimension;
    this.maxWidth = maxWidth;
    this.encoder = encoder;
    this.listener = listener;
  }

  // Runnable Methods
  public void run() {
    // make sure we have an exportPath to write to
    if (exportPath == null) {
      Frame almost = new Frame();
      FileDialog fd = null;
      try {
        fd = new FileDialog(almost, "Save As...", FileDialog.SAVE);
        fd.setAlwaysOnTop(true);  // ensure it appears in front of anything
        fd.setVisible(true);
      } finally {
        if (fd != null) {
          fd.dispose();
        }
        almost.dispose();
      }

      // bail out if user canceled it
      if (fd.getDirectory() == null || fd.getFile() == null) {
        listener.cancelled();
        return;
      }
      // normal path, good to go
      exportPath = fd.getDirectory() + fd.getFile();
    }
    Log.info("Save as path:" + exportPath);

    // make sure our target is available for writing
    File file2Delete = new File(exportPath);
    if (file2Delete.exists()) {
      Log.info("Removing existing file at export path: " + exportPath);
      boolean existingDeleted = file2Delete.delete();
      if (!existingDeleted) {
        Log.info("Exisitng file at path failed to delete: " + exportPath);
        listener.error("File already exists: " + exportPath);
        return;
      }
    }
    Dimension exportSize = size;
    // Width is capped at maxWidth and height scaled by the same ratio: 1920x1080 with maxWidth
    // 1280 gives 1280x720; a narrower source keeps its size.
    if (maxWidth != null) {
      exportSize = new Dimension(
          (int) Math.min(exportSize.getWidth(), maxWidth), 
          (int) Math.min(exportSize.getHeight(), exportSize.getHeight() * (maxWidth / exportSize.getWidth())));
    }
    encoder.setOutputFile(exportPath);
    // The task object is handed to the callback, which is expected to mark the encoder done and
    // notify it when encoding ends.
    encoder.start(sourceId, startTime, exportSize, new ExportProgressCallback(this));
    try {
      synchronized (this) {
        // Interrupting this wait stops the encoder.
        while (!encoderDone) {
          wait();
        }
      }
    } catch (InterruptedException ie) {
      Log.info("Interrupted while waiting for encoder so stopping.");
      encoder.stop();
    }
  }
}
