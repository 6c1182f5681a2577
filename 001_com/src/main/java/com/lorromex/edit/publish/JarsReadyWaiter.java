/*
 * Runs once the publish jars are available and moves the account check onto the AWT event thread
 * by queueing a ReadyCheckTask. It keeps the login task and the caller's callback for that check.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.ResultCallback;

import java.awt.EventQueue;

class JarsReadyWaiter implements Runnable {

  final AbstractGooglePublish publish;

  final Runnable task;

  final ResultCallback callback;

  JarsReadyWaiter(AbstractGooglePublish publish, Runnable task, ResultCallback callback) {
    this.publish = publish;
    this.task = task;
    this.callback = callback;
  }

  @Override public void run() {
    EventQueue.invokeLater(new ReadyCheckTask(this));
  }
}
