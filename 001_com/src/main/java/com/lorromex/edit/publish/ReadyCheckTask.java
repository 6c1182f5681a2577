/*
 * Runs on the event thread. Once the publisher resolves an account it runs the login task; with no
 * account it queues a RetryTask to authenticate first. After reset it does nothing.
 */
package com.lorromex.edit.publish;

import java.awt.EventQueue;

class ReadyCheckTask implements Runnable {

  final JarsReadyWaiter waiter;

  ReadyCheckTask(JarsReadyWaiter waiter) {
    this.waiter = waiter;
  }

  @Override public void run() {
    if (waiter.publish.stopped) {
      return;
    }
    if (waiter.publish.resolveAccount() == null) {
      EventQueue.invokeLater(new RetryTask(this));
      return;
    }
    waiter.task.run();
  }
}
