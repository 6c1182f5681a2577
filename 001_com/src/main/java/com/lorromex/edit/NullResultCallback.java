/*
 * Ignores the Boolean outcome and reports null to the wrapped callback; the cast still rejects
 * results that are not Boolean.
 */
package com.lorromex.edit;

import com.lorromex.common.ResultCallback;

final class NullResultCallback implements ResultCallback {

  final ResultCallback callback;

  NullResultCallback(ResultCallback callback) {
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
