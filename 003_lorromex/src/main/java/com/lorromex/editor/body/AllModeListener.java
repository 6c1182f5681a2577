/*
 * Turns a mode string into the edit body's history limit: any value other than "ALL" limits
 * history, and the history view is then refreshed.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.gui.StringCallback;

class AllModeListener implements StringCallback {
  final EditBody body;

  AllModeListener(EditBody b) {
    this.body = b;
  }

  public void accept(String text) {
    body.limitHistory = !text.equals("ALL");
    body.updateHistoryView();
  }
}
