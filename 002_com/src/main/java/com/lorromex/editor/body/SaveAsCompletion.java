/*
 * Finishes a save-as step: it exports to the chosen file when there is one, treating null as no
 * file, then always goes back and schedules an EditorUpdateTask.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.AppletSettings;
import com.lorromex.editor.EditorController;

import java.io.File;

class SaveAsCompletion implements Runnable {
  SaveAsCompletion(SaveAsBody body, File f, AppletSettings callback){
    this.body=body;
    this.file=f;
    this.callback=callback;
  }

  final SaveAsBody body;
  final File file;
  final AppletSettings callback;

  public void run() {

    if (file != null) {
      body.export(callback, file);
    }

    EditorController.goBack();
    EditorController.runLater(new EditorUpdateTask(this));
  }
}
