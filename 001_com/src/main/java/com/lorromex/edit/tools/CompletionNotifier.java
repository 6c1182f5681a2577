/*
 * Runnable that, when run, passes false to the result callback it was built with.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.ResultCallback;

class CompletionNotifier implements Runnable {
  final ResultCallback callback;

  final InsertPaste owner;

  CompletionNotifier(InsertPaste owner, ResultCallback callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.onResult(false);
  }
}
