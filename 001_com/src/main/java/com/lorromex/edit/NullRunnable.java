/*
 * Running it reports null to the wrapped callback, so a task's completion carries no value.
 */
package com.lorromex.edit;

import com.lorromex.common.ResultCallback;

final class NullRunnable implements Runnable {

  final ResultCallback callback;

  NullRunnable(ResultCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.onResult(null);
  }
}
