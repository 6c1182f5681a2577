/*
 * Asks the publisher to authenticate, passing it a PublishRetryRunnable that links back to this
 * task's ready check.
 */
package com.lorromex.edit.publish;

class RetryTask implements Runnable {

  final ReadyCheckTask readyCheck;

  RetryTask(ReadyCheckTask readyCheck) {
    this.readyCheck = readyCheck;
  }

  @Override public void run() {
    readyCheck.waiter.publish.authenticate(new PublishRetryRunnable(this));
  }
}
