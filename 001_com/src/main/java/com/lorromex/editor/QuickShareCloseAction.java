/*
 * Button callback that closes the quick-share window through its controller. onResult expects the
 * clicked JButton and passes it on to onCloseClicked, which does not use it.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;

import javax.swing.JButton;

class QuickShareCloseAction implements ResultCallback {
  final QuickShareController owner;

  QuickShareCloseAction(QuickShareController owner) {
    this.owner = owner;
  }

  public void onCloseClicked(JButton requestor) {
    Logger3.info("==== Clicked to close quickshare window.");
    this.owner.closeWindow();
  }

  @Override
  public void onResult(Object result) {
    onCloseClicked((JButton) result);
  }
}
