/*
 * Result callback that drops the owner's video loader on a false result, then runs onDone either
 * way; a null result throws on unboxing.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.ResultCallback;

class FlagCallback implements ResultCallback {
  final Runnable onDone;

  final InsertVideoFile owner;

  FlagCallback(InsertVideoFile owner, Runnable onDone) {
    this.owner = owner;
    this.onDone = onDone;
  }

  public void onFlag(Boolean flag) {
    if (!flag)
      owner.videoLoader = null;
    onDone.run();
  }

  @Override
  public void onResult(Object result) {
    onFlag((Boolean) result);
  }
}
