/*
 * Stores a non-null chosen address on the AccountChooser, reports onResult(true) exactly when the
 * address was null, then hides the dialog panel.
 */
package com.lorromex.editor;

class NameSelectionListener implements com.lorromex.editor.gui.TextHandler {
  final ResultCallback callback;
  final AccountChooser owner;

  NameSelectionListener(AccountChooser owner, ResultCallback callback) {
    this.owner = owner;
    this.callback = callback;
  }

  public void handleText(String addr) {
    if (addr != null) {
      owner.selectedEmail = addr;
    }
    callback.onResult(addr == null);
    DialogHost.hidePanel();
  }
}
