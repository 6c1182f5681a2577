/*
 * Asks the user where to save an exported video and queues an export task for that file. The
 * export body's display settings supply the phase label and the showTasks, exitOnSuccess and
 * deleteOnSuccess flags, while the applet parameters supply the file type and the capture id.
 * After queueing, the editor goes back and, if asked, opens the task list on the event thread. Any
 * exception is logged and reported by a runnable queued on the event queue.
 */
package com.lorromex.editor.body;

import com.lorromex.common.AppletParamNames;
import com.lorromex.common.Logger;
import com.lorromex.editor.AppletParams;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.EditorManager;

import java.awt.EventQueue;
import java.io.File;

class ExportStarter implements Runnable {
  final String phase;
  final ExportBody body;

  ExportStarter(ExportBody b, String p) {
    this.body = b;
    this.phase = p;
  }

  public void run() {
    EditorDisplayProperties disp;
    AppletParams applet;
    try {
      disp = new EditorDisplayProperties(body.displayProperties);
      applet = new AppletParams(disp);

      Logger.info((Object) "Starting Export Applet");
      String label = body.displayProperties.getRequiredString(body.bodyName, "status.phase.encoding.name");
      // Boolean.valueOf treats any value other than a case-insensitive "true" as false.
      boolean showTasks = Boolean.valueOf(body.displayProperties.getRequiredString(body.bodyName, "showTasks"));
      boolean exitOnSuccess = Boolean.valueOf(body.displayProperties.getRequiredString(body.bodyName, "exitOnSuccess"));
      boolean deleteOnSuccess = Boolean.valueOf(body.displayProperties.getRequiredString(body.bodyName, "deleteOnSuccess"));

      String fileType = applet.getParam(AppletParamNames.exportFileType);
      if (fileType == null)
        fileType = "mp4";

      File chosenFile = EditorManager.chooseFile("Choose where to save your video.", true,
        fileType.toUpperCase() + " Files", fileType, null, "ExportBody");
      // A dismissed chooser ends the export and returns to the previous view without adding a
      // task.
      if (chosenFile == null) {
        Logger.info((Object) "No export path picked so cancelling.");
        EditorManager.goBack();
        return;
      }

      String fname;
      // The extension is appended only when it is missing: "clip" becomes "clip.mp4", while
      // "clip.mp4" stays as it is.
      if (chosenFile.getPath().endsWith(fileType)) {
        fname = chosenFile.getPath();
      } else {
        fname = chosenFile.getPath() + "." + fileType;
      }
      applet.setParam(AppletParamNames.exportFilePath, fname);

      String recordingName = applet.getParam(AppletParamNames.captureId);
      EditorManager.addTask(new ExportTask(this, applet, "com.lorromex.capture.ActionApplet",
          AppletParamNames.doExport, recordingName, label, deleteOnSuccess, exitOnSuccess));

      EditorManager.goBack();
      if (showTasks) {
        EditorManager.runOnEventThread(new ExportTasksOpener(this));
      }
    } catch (Exception e) {
      Logger.error("Failed to start save in ExportBody.", e);
      EventQueue.invokeLater(new ExportFailureRunnable(this));
    }
  }
}
