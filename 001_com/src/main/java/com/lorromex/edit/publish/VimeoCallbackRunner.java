/*
 * Runs once VimeoRefreshTask's sign-in ends. It queues VimeoUiUpdater on the event thread to
 * report the result.
 */
package com.lorromex.edit.publish;

import java.awt.EventQueue;

class VimeoCallbackRunner implements Runnable {
  final VimeoRefreshTask parent;

  VimeoCallbackRunner(VimeoRefreshTask parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    EventQueue.invokeLater(new VimeoUiUpdater(this));
  }

}
