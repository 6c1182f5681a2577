/*
 * AccountPublisher.authenticate passes this as the second argument of Alerts.showPanel. Running it
 * only queues the wrapped callback on the Swing event thread; unlike AccountAuthCallback, it
 * stores no account.
 */
package com.lorromex.edit.publish;

import java.awt.EventQueue;

class AccountInvokeTask implements Runnable {

  final AccountPublisher publisher;
  final Runnable callback;

  AccountInvokeTask(AccountPublisher accountPublisher, Runnable cb) {
    publisher = accountPublisher;
    callback = cb;
  }

  @Override
  public void run() {
    EventQueue.invokeLater(callback);
  }

}
