/*
 * Receives key names as a StatusSink and hands each one to the Swing event thread as a
 * PlayStateRunnable; clear() does nothing.
 */
package com.lorromex.capture;

import com.lorromex.StatusSink;
import com.lorromex.common.Log;

import java.awt.EventQueue;

class HotKeyHandler implements StatusSink {
  final CaptureSession session;

  HotKeyHandler(CaptureSession session) {
    this.session = session;
  }

  public void clear() {
  }

  public synchronized void show(String str) {
    Log.info("Hot key pressed: " + str);

    EventQueue.invokeLater(new PlayStateRunnable(this, str));
  }
}
