/*
 * Passes a Boolean result on to the wrapped callback unchanged; the cast in onResult rejects
 * results that are not Boolean.
 */
package com.lorromex.edit;

import com.lorromex.common.ResultCallback;

final class BooleanCallback implements ResultCallback {

  final ResultCallback callback;

  BooleanCallback(ResultCallback callback) {
    this.callback = callback;
  }

  public void handleResult(Boolean result) {
    callback.onResult(result);
  }

  @Override
  public void onResult(Object o) {
    handleResult((Boolean) o);
  }
}
