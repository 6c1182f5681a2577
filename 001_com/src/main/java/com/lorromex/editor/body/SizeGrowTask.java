/*
 * Runs the body's active tool, then queues SizeGrowDone so the editor reopens only after that
 * pass.
 */
package com.lorromex.editor.body;

import java.awt.EventQueue;

class SizeGrowTask implements Runnable {
  final OverlaySizeListener listener;

  SizeGrowTask(OverlaySizeListener overlaySizeListener) {
    listener = overlaySizeListener;
  }

  @Override
  public void run() {
    listener.body.runActiveTool();
    EventQueue.invokeLater( new SizeGrowDone(this) );
  }
}
