package com.lorromex.doc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel in the overlay view: drops the edited copy, takes back the page as it was when editing
 * began and returns to the page form.
 */
class EditorResetListener implements ActionListener {
  final PageEditDialog editor;

  EditorResetListener(PageEditDialog editor) {
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent e) {
    if (editor.previousPage != null) {
      editor.editedPage = editor.previousPage;
      editor.previousPage = null;
    }

    editor.mainPanel.setVisible(true);
    editor.confirmPanel.setVisible(false);

    editor.taskExecutor.stop();
    editor.confirmPreviewPanel.removeAll();
  }
}
