package com.lorromex.doc;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the page image opens the overlay editing, as the edit button does.
 */
class PageImageMouseListener extends MouseAdapter {
  final PageEditDialog editor;

  PageImageMouseListener(PageEditDialog editor) {
    this.editor = editor;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    if (editor.editButton != null && editor.editButton.isEnabled())
      editor.editButton.doClick();
  }
}
