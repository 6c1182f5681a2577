/*
 * When run, queues an InitRunnable for the frame on the AWT event thread instead of running it
 * directly.
 */
package com.lorromex.editor.gui;

import java.awt.EventQueue;

class DeferredInit implements Runnable {
  final MainFrame2 frame;

  DeferredInit(MainFrame2 frame) {
    this.frame = frame;
  }

  public void run() {
    EventQueue.invokeLater(new InitRunnable(this));
  }
}
