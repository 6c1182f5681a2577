/*
 * Exports a captured recording as an archive file and reports each stage through the applet's JS
 * callback under taskId. The destination comes from outputPath or, when that is null, from a save
 * dialog. The archive is written to a ".tmp" file beside the destination; then any existing target
 * is deleted and the temp file is renamed into place. A run ends by reporting "cancelled", "done",
 * or "error" with an optional reason.
 */
package com.lorromex.editor;

import com.lorromex.DemoSections;
import com.lorromex.FileNamer;
import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.Logger;
import com.lorromex.common.SomArchiveReader;
import com.lorromex.common.TmpDir;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;

class SomExportTask implements Runnable {
  final CaptureApplet applet;
  final String outputPath;
  final String taskId;
  final TmpDir recording;
  final CaptureTaskFactory owner;

  SomExportTask(CaptureTaskFactory owner, CaptureApplet applet, String outputPath, String taskId,
      TmpDir recording) {
    this.owner = owner;
    this.applet = applet;
    this.outputPath = outputPath;
    this.taskId = taskId;
    this.recording = recording;
  }

  public void run() {
    String id = applet.getCaptureId();
    String outname = null;
    String dir = null;
    if (outputPath != null) {
      File out = new File(outputPath);
      outname = out.getName();
      // A bare file name has no parent, so dir becomes "" and the output goes relative to the
      // working directory.
      dir = out.getParent() == null ? "" : out.getParent() + File.separator;
    }
    String tmppath = null;
    try {
      boolean demo = DemoSections.demoExists(id);
      // Recordings with demo sections export as ".som.script", and the dialog's default name comes
      // from the demo's title.
      String ext = demo ? ".som.script" : ".som";
      if (outputPath == null) {
        Frame f = new Frame();
        FileDialog d = null;
        try {
          d = new FileDialog(
              f,
              demo ? "Export SOM Narration"
                  : "Export SOM Recording",
              FileDialog.SAVE);
          if (!demo) {
            FileNamer nm = new FileNamer(id);
            String userprefix = nm.getTitle("");
            if (userprefix.length() > 0) {
              d.setFile(userprefix + ext);
            }
          } else {
            DemoSections sections = new DemoSections(id);
            d.setFile(sections.getTitle() + ext);
          }
          d.setAlwaysOnTop(true);
          d.setVisible(true);
        } finally {
          if (d != null) {
            d.dispose();
          }
          f.dispose();
        }
        // If either the directory or the file is null, the dialog was dismissed without a choice.
        if (d.getDirectory() == null || d.getFile() == null) {
          applet.getJsCallBack().call(taskId, "cancelled");
          return;
        }
        dir = d.getDirectory();
        outname = d.getFile();
      }
      applet.getJsCallBack().call(taskId, "starting");
      // Write to a temporary file first, then move it into place.
      tmppath = dir + outname + ext + ".tmp";
      File tmpfile = new File(tmppath);
      if (tmpfile.exists()) {
        if (!tmpfile.delete()) {
          Logger.warn("Failed to delete an existing tmp file in the way of our export: "
              + tmpfile);
          applet.getJsCallBack().call(taskId, "error", "existing");
          return;
        }
      }
      FileOutputStream out = new FileOutputStream(tmpfile);
      try {
        SomArchiveReader.writeSom(recording.getDirectory(), id, out, new ProgressForwarder(
            this));
      } finally {
        out.close();
      }
      String realpath = dir + outname;
      // The extension is added unless the name already ends with it in all lower or all upper
      // case. So "clip" and "clip.SOM" work as expected, while "clip.Som" becomes "clip.Som.som".
      if (!realpath.endsWith(ext) && !realpath.endsWith(ext.toUpperCase())) {
        realpath += ext;
      }
      File realfile = new File(realpath);
      if (realfile.exists()) {
        if (!realfile.delete()) {
          Logger.warn("Failed to delete an existing file in the way of our export: "
              + realpath);
          applet.getJsCallBack().call(taskId, "error", "existing");
          return;
        }
      }
      if (!tmpfile.renameTo(new File(realpath))) {
        Logger.warn("Failed to rename temp file to real file for export: " + tmppath
            + " -> " + realpath);
        applet.getJsCallBack().call(taskId, "error", "rename");
        return;
      }
      applet.getJsCallBack().call(taskId, "done");
    } catch (Exception e) {
      Logger.error("Failed to export SOM to tmp file: " + tmppath,
          e);
      applet.getJsCallBack().call(taskId, "error");
    }
  }
}
