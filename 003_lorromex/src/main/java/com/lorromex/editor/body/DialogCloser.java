/*
 * When run, returns the editor to its previous view through EditorManager.goBack.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.EditorManager;

class DialogCloser implements Runnable {
  final SaveAsBody body;

  DialogCloser(SaveAsBody b) {
    this.body = b;
  }


  public void run() {
    EditorManager.goBack();
  }
}
