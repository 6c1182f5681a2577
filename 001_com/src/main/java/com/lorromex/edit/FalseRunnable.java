/*
 * Running it reports false to the wrapped callback, turning a plain task into a failed result.
 */
package com.lorromex.edit;

import com.lorromex.common.ResultCallback;

final class FalseRunnable implements Runnable {

  final ResultCallback callback;

  FalseRunnable(ResultCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.onResult(false);
  }
}
