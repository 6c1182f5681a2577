/*
 * Hides any shown tooltip, then passes the button to the action's click callback.
 */
package com.lorromex.editor;

class QuickShareHideAndRunAction implements Runnable {
  final QuickShareButtonAction action;

  QuickShareHideAndRunAction(QuickShareButtonAction action) {
    this.action = action;
  }

  @Override
  public void run() {
    action.owner.getDisplayHelper().hideCurrent();
    action.onClick.onResult(action.button);
  }
}
