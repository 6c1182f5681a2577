package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The progress dialog's cancel button: tells the dialog's owner.
 */
class CancelProgressListener implements ActionListener {
  final ProgressDialog dialog;
  final CompletionCallback onCancel;

  CancelProgressListener(ProgressDialog dialog, CompletionCallback onCancel) {
    this.dialog = dialog;
    this.onCancel = onCancel;
  }

  public void actionPerformed(ActionEvent e) {
    onCancel.onComplete();
  }
}
