/*
 * Drops whatever Boolean outcome arrives and hands null to the wrapped callback; results that are
 * not Boolean still fail the cast.
 */
package com.lorromex.edit;

import com.lorromex.common.ResultCallback;

final class NullResultCallback2 implements ResultCallback {

  final ResultCallback callback;

  NullResultCallback2(ResultCallback callback) {
    this.callback = callback;
  }

  public void handleResult(Boolean result) {
    callback.onResult(null);
  }

  @Override
  public void onResult(Object o) {
    handleResult((Boolean) o);
  }
}
