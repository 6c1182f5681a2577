/*
 * Runs once BoxRunTask's sign-in ends. It moves the result check onto the event thread through
 * BoxUiUpdater.
 */
package com.lorromex.edit.publish;

import java.awt.EventQueue;

class BoxRunCallback implements Runnable {
  final BoxRunTask parent;

  BoxRunCallback(BoxRunTask parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    EventQueue.invokeLater(new BoxUiUpdater(this));
  }
}
