package com.lorromex.editor.gui;

import javax.swing.JComponent;

/**
 * The progress dialog (a message, a bar and a cancel button) under the names the publish panel
 * uses.
 */
class ProgressMessage extends ProgressDialog {

  ProgressMessage(String html, CompletionCallback onCancel) {
    super(html, onCancel);
  }

  JComponent getComponent() {
    return getPanel();
  }

  /** Shows percent (0 to 100) on the bar. */
  void showPage(int percent) {
    setProgress(percent);
  }
}
