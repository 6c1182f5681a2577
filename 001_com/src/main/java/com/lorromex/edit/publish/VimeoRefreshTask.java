/*
 * Starts Vimeo sign-in. Afterwards VimeoCallbackRunner and VimeoUiUpdater report to callback
 * whether an account now resolves.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.ResultCallback;

class VimeoRefreshTask implements Runnable {
  final Vimeo vimeo;
  final ResultCallback callback;

  VimeoRefreshTask(Vimeo vimeo, ResultCallback callback) {
    this.vimeo = vimeo;
    this.callback = callback;
  }

  @Override
  public void run() {
    vimeo.authenticate(new VimeoCallbackRunner(this));
  }
}
