/*
 * Sends the OS window-close request through closeWindow, so unfinished uploads can still prompt
 * before the window goes.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class QuickShareWindowCloseListener extends WindowAdapter {
  final QuickShareController owner;

  QuickShareWindowCloseListener(QuickShareController owner) {
    this.owner = owner;
  }

  @Override
  public void windowClosing(WindowEvent e) {
    Logger3.info("==== OS asked to close quickshare window.");
    owner.closeWindow();
  }
}
