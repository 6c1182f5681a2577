/*
 * Presents an export as an editor task that starts out showing the file path and "Export". It then
 * updates its summary, hint and done state from events whose first detail is "progress", "done" or
 * "error", and ignores any other event.
 */
package com.lorromex.editor;

import com.lorromex.common.AppletParamNames;

import java.io.File;

class SomExportTaskView extends AppletTask {
  final File file;

  SomExportTaskView(AppletParams params, AppletParamNames names, File f) {
    super(params, names);
    file = f;
    status = f.getPath();
    summary = "Export";
  }

  @Override
  protected void handleEvent(String type, String... params) {
    if (params[0].equals("progress")) {
      summary = "Exporting";
      hint = params[1] + "%";
    } else if (params[0].equals("done")) {
      summary = "Exported";
      doneState = EditorTask.DoneState.success;
    } else if (params[0].equals("error")) {
      hint = "Error while exporting";
      doneState = EditorTask.DoneState.failed;
    }
  }
}
