/*
 * Turns a success flag into the chosen file: true passes the file on, false passes null, and a
 * null result fails when unboxed.
 */
package com.lorromex.edit;

import com.lorromex.common.ResultCallback;

import java.io.File;

final class FileResultCallback implements ResultCallback {

  final ResultCallback callback;

  final File file;

  FileResultCallback(ResultCallback callback, File file) {
    this.callback = callback;
    this.file = file;
  }

  public void handleResult(Boolean result) {
    callback.onResult(result ? file : null);
  }

  @Override
  public void onResult(Object o) {
    handleResult((Boolean) o);
  }
}
