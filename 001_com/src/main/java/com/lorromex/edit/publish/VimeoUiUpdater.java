/*
 * On the event thread, tells the callback whether the Vimeo publisher resolves an account after
 * sign-in.
 */
package com.lorromex.edit.publish;

class VimeoUiUpdater implements Runnable {
  final VimeoCallbackRunner parent;

  VimeoUiUpdater(VimeoCallbackRunner parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    parent.parent.callback.accept(parent.parent.vimeo.resolveAccount() != null);
  }

}
