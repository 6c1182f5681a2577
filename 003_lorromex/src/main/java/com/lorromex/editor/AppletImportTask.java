/*
 * Background task that imports one file through the capture applet, turning the applet's event
 * strings into a visible summary, hint and final done state.
 */
package com.lorromex.editor;

import com.lorromex.common.AppletParamNames;

import java.io.File;

class AppletImportTask extends AppletTask {
    final File file;

    AppletImportTask(AppletParams params, AppletParamNames names, File importFile) {
        super(params, names);
        file = importFile;
        // The status line shows the file path from the moment the task is created.
        status = importFile.getPath();
        summary = "Import";
    }

    @Override
    protected void handleEvent(String event, String... values) {
        // Only values[0] is read as the phase and the event name is ignored; "progress" also needs
        // values[1], e.g. "40" gives hint "40%". Unknown phases change nothing, so the task keeps
        // waiting, and an empty values array throws. Setting doneState here is what releases the
        // wait in AppletTask.run.
        if (values[0].equals("progress")) {
            summary = "Importing";
            hint = values[1] + "%";
        } else if (values[0].equals("done")) {
            summary = "Imported";
            doneState = EditorTask.DoneState.success;
        } else if (values[0].equals("error")) {
            hint = "Error while importing";
            doneState = EditorTask.DoneState.failed;
        } else if (values[0].equals("notsom")) {
            hint = "File isn't an SOM file";
            doneState = EditorTask.DoneState.failed;
        } else if (values[0].equals("noexists")) {
            hint = "File doesn't exist any more";
            doneState = EditorTask.DoneState.failed;
        }
    }
}
