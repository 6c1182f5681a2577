/*
 * Starts Box sign-in. Afterwards BoxRunCallback and BoxUiUpdater report to callback whether an
 * account now resolves.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.ResultCallback;

class BoxRunTask implements Runnable {
  final Box box;
  final ResultCallback callback;

  BoxRunTask(Box box, ResultCallback callback) {
    this.box = box;
    this.callback = callback;
  }

  @Override
  public void run() {
    box.authenticate(new BoxRunCallback(this));
  }
}
