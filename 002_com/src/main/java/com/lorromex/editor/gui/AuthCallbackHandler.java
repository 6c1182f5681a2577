/*
 * Receives the outcome of an authorization flow started by AuthStartTask and updates the panel
 * three owners up. Each outcome clears flow, shows a page or state for that outcome and closes
 * editor dialogs. It then returns a redirect URL read from the editor values under authaccount.
 * plus the account id.
 */
package com.lorromex.editor.gui;

import com.lorromex.upload.AuthListener;
import com.lorromex.editor.EditorController;

class AuthCallbackHandler implements AuthListener {
  final AuthStartTask owner;

  AuthCallbackHandler(AuthStartTask owner) {
    this.owner = owner;
  }

  @Override
  public String onError(String message) {
    // Each callback clears flow first, since the flow that produced the callback has ended.
    this.owner.owner.owner.flow = null;
    this.owner.owner.owner.renderPage("error", "ERROR", message, null);
    EditorController.closeDialogs();
    // For example, account 7 reads redirectUrl.error from the values under authaccount.7.
    return this.owner.owner.owner.editor.getValue("authaccount."
                + this.owner.owner.owner.accountId,
                "redirectUrl.error");
  }

  @Override
  public String onDenied() {
    // A denial shows the denied state instead of rendering a page, and like an error it leaves
    // state unchanged.
    this.owner.owner.owner.flow = null;
    this.owner.owner.owner.showState("denied");
    EditorController.closeDialogs();
    return this.owner.owner.owner.editor.getValue("authaccount."
                + this.owner.owner.owner.accountId,
                "redirectUrl.denied");
  }

  @Override
  public String onEmail(String email) {
    this.owner.owner.owner.flow = null;
    // An unverified address is recorded as pending and the panel state is cleared. Only a verified
    // address is stored as the panel state.
    if (!this.owner.owner.owner.authenticator.isVerified(email)) {
            this.owner.owner.owner.authenticator.addUnverified(email);
            this.owner.owner.owner.renderPage("unverified", "EMAIL", email, null);
            EditorController.closeDialogs();
            this.owner.owner.owner.state = null;
            return this.owner.owner.owner.editor.getValue("authaccount."
                    + this.owner.owner.owner.accountId, "redirectUrl.unverified");
    }
    this.owner.owner.owner.state = email;
    this.owner.owner.owner.renderPage("finished", "EMAIL", email, null);
    EditorController.closeDialogs();
    return this.owner.owner.owner.editor.getValue("authaccount."
                + this.owner.owner.owner.accountId,
                "redirectUrl.accepted");
  }
}
