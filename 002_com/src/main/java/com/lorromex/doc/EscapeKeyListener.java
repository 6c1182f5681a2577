package com.lorromex.doc;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EscapeKeyListener extends KeyAdapter {
  final PageEditDialog editor;

  /** The page editor panel when built for one; editor is then null. */
  final PageEditPanel panel;

  EscapeKeyListener(PageEditDialog editor) {
    this.editor = editor;
    this.panel = null;
  }

  EscapeKeyListener(PageEditPanel panel) {
    this.editor = null;
    this.panel = panel;
  }


  @Override
  public void keyPressed(KeyEvent e) {
    // Only Escape cancels the dialog. Every other key press is ignored.
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      if (panel != null)
        panel.cancel();
      else
        editor.cancel();
    }
  }
}
