package com.lorromex.doc;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EscapeKeyListener extends KeyAdapter {
  final PageEditDialog editor;

  EscapeKeyListener(PageEditDialog editor) {
    this.editor = editor;
  }


  @Override
  public void keyPressed(KeyEvent e) {
    // Only Escape cancels the dialog. Every other key press is ignored.
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      editor.cancel();
    }
  }
}
