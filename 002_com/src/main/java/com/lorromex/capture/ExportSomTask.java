package com.lorromex.capture;

import com.lorromex.DemoSections;
import com.lorromex.common.Log;
import com.lorromex.common.ZipUtil;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;

// runs the export som operation asynchronously, passing the results back out to JS when done
class ExportSomTask implements Runnable {
  final CaptureApplet applet; // capture to export
  final String sourcePath; // base path for source capture
  final String callbackId; // callback to use when done

  ExportSomTask(CaptureApplet applet, String sourcePath, String callbackId) {
    this.applet = applet;
    this.sourcePath = sourcePath;
    this.callbackId = callbackId;
  }

  /**
   * Callbacks go out as "cancelled", "starting", then "done" or "error", with "existing" or
   * "rename" added for those failures.
   */
  public void run() {
    // if we've got the export path specified then go ahead - if not we'll need
    // a save as dialog
    File file = null;
    String outPath = null, outName = null;
    // A preset file path skips the save dialog and is split into folder and name.
    if (applet.m_filePath != null) {
      file = new File(applet.m_filePath);
      outName = file.getName();
      outPath = file.getParent() == null ? "" : file.getParent() + File.separator;
    }

    String tempPath = null;
    try {
      // .som.script for narration, .som for capture
      boolean isNarration = DemoSections.hasContent(sourcePath);
      String extension = isNarration ? ".som.script" : ".som";
      if (applet.m_filePath == null) {
        Frame almost = new Frame();
        FileDialog fd = null;
        try {
          fd = new FileDialog(almost, isNarration ? "Export SOM Narration": "Export SOM Recording", FileDialog.SAVE);
          if (!isNarration) {
            // attempt to get the recording setup name as the base
            String stored = applet.getPref(sourcePath);
            // The dialog gets no suggested name when no preference is stored.
            if (stored.length() > 0) {
              fd.setFile(stored + extension);
            }
          } else {
            DemoSections demo = new DemoSections(sourcePath);
            fd.setFile(demo.getLabel() + extension);
          }

          fd.setAlwaysOnTop(true);  // ensure it appears in front of anything
          fd.setVisible(true);
        } finally {
          if (fd != null) {
            fd.dispose();
          }
          almost.dispose();
        }

        // The dialog reports cancel as a null directory or file.
        if (fd.getDirectory() == null || fd.getFile() == null) {
          // user canceled export
          applet.m_jsCallBack.call(callbackId, new String[] { "cancelled" });
          return;
        }
        // good to go
        outPath = fd.getDirectory();
        outName = fd.getFile();
      }

      // notify JS that we're on the way
      applet.m_jsCallBack.call(callbackId, new String[] { "starting" });

      // temp file to write the export into first
      File tempFile = new File(tempPath = outPath + outName + extension + ".tmp");
      // An old temp file that cannot be deleted stops the export before anything is written.
      if (tempFile.exists() && !tempFile.delete()) {
        Log.warn("Failed to delete an existing tmp file in the way of our export: " + tempFile);
        applet.m_jsCallBack.call(callbackId, new String[] { "error", "existing" });
        return;
      }
      // promising - write the export som into the temp file
      FileOutputStream fos = new FileOutputStream(tempFile);
      try {
        ZipUtil.zip(applet.m_tmpDir.getPath(), sourcePath, fos, new ProgressReporter(this));
      } finally {
        fos.close();
      }

      // everything appears to be in place, make sure our target is available for
      // renaming the export into place. if it exists on disk we need to get rid of it
      // before doing the rename.
      String file2Rename = outPath + outName;
      // The extension is appended unless the name already ends with it in all lower or all upper
      // case, so "demo" becomes "demo.som".
      if (!file2Rename.endsWith(extension) && !file2Rename.endsWith(extension.toUpperCase())) {
        file2Rename += extension;
      }
      File file2Delete = new File(file2Rename);
      if (file2Delete.exists()) {
        boolean existingDeleted = file2Delete.delete();
        if (!existingDeleted) {
          Log.warn("Failed to delete an existing file in the way of our export: " + file2Rename);
          applet.m_jsCallBack.call(callbackId, new String[] { "error", "existing" });
          return;
        }
      }

      // the export is complete, save as the final desired name
      boolean renamed = tempFile.renameTo(new File(file2Rename));
      if (!renamed) {
        Log.warn("Failed to rename temp file to real file for export: " + tempPath + " -> " + file2Rename);
        applet.m_jsCallBack.call(callbackId, new String[] { "error", "rename" });
        return;
      }

      // done and good!
      applet.m_jsCallBack.call(callbackId, new String[] { "done" });
    } catch (Exception e) {
      Log.error("Failed to export SOM to tmp file: " + tempPath, e);
      applet.m_jsCallBack.call(callbackId, new String[] { "error" });
    }
  }
}
