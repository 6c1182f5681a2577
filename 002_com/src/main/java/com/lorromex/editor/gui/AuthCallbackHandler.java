package com.lorromex.editor.gui;

import com.lorromex.upload.AuthListener;
import com.lorromex.editor.EditorController;

/**
 * Reaches the OAuth panel through AuthStartTask and OAuthEventHandler via owner.owner.owner. Every
 * outcome clears the session, closes dialogs and returns a redirect URL.
 */
class AuthCallbackHandler implements AuthListener {
  final AuthStartTask owner;

  AuthCallbackHandler(AuthStartTask owner) {
    this.owner = owner;
  }

  @Override
  public String onError(String message) {
    this.owner.owner.owner.session = null;
    this.owner.owner.owner.renderPage("error", "ERROR", message);
    EditorController.closeDialogs();
    // The redirect is looked up under "authaccount." plus the service name and an outcome-specific
    // key.
    return this.owner.owner.owner.editor.getRedirectUrl("authaccount."
                + this.owner.owner.owner.serviceName,
                "redirectUrl.error");
  }

  @Override
  public String onDenied() {
    this.owner.owner.owner.session = null;
    this.owner.owner.owner.showPage("denied");
    EditorController.closeDialogs();
    return this.owner.owner.owner.editor.getRedirectUrl("authaccount."
                + this.owner.owner.owner.serviceName,
                "redirectUrl.denied");
  }

  @Override
  public String onEmail(String email) {
    this.owner.owner.owner.session = null;
    // An unverified address is recorded as pending and the status text is cleared. Only a verified
    // address is stored as verifiedEmail.
    if (!this.owner.owner.owner.settings.isVerified(email)) {
            this.owner.owner.owner.settings.recordPendingEmail(email);
            this.owner.owner.owner.renderPage("unverified", "EMAIL", email);
            EditorController.closeDialogs();
            this.owner.owner.owner.statusText = null;
            return this.owner.owner.owner.editor.getRedirectUrl("authaccount."
                    + this.owner.owner.owner.serviceName, "redirectUrl.unverified");
    }
    this.owner.owner.owner.verifiedEmail = email;
    this.owner.owner.owner.renderPage("finished", "EMAIL", email);
    EditorController.closeDialogs();
    return this.owner.owner.owner.editor.getRedirectUrl("authaccount."
                + this.owner.owner.owner.serviceName,
                "redirectUrl.accepted");
  }
}
