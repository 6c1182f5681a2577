/*
 * Button callback that iconifies the quick-share window; onResult casts the result to JButton and
 * hands it to restoreWindow, which ignores it.
 */
package com.lorromex.editor;

import com.lorromex.common.ResultCallback;

import java.awt.Frame;

import javax.swing.JButton;

class QuickShareMinimizeAction implements ResultCallback {
  final QuickShareController owner;

  QuickShareMinimizeAction(QuickShareController owner) {
    this.owner = owner;
  }

  public void restoreWindow(JButton sender) {
    owner.window.setState(Frame.ICONIFIED);
  }

  @Override
  public void onResult(Object result) {
    restoreWindow((JButton) result);
  }
}
