/*
 * Runs when the account registry is ready and moves completion onto the AWT event thread through
 * an AuthDoneTask.
 */
package com.lorromex.edit.publish;

import java.awt.EventQueue;

class AuthCallbackTask implements Runnable {

  final AuthWaitTask waitTask;

  AuthCallbackTask(AuthWaitTask waitTask) {
    this.waitTask = waitTask;
  }

  @Override public void run() {
    EventQueue.invokeLater(new AuthDoneTask(this));
  }
}
