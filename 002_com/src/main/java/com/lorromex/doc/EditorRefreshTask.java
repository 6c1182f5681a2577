/*
 * Runnable that, when run, hides the editor dialog through the static EditorController call.
 */
package com.lorromex.doc;

import com.lorromex.editor.EditorController;

class EditorRefreshTask implements Runnable {
  final MarkSeekCallback control;

  EditorRefreshTask(MarkSeekCallback ctrl) {
    control = ctrl;
  }

  public void run() {
    EditorController.hideDialog();
  }
}
