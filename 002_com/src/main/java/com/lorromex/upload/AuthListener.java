package com.lorromex.upload;

import com.lorromex.oauth.MessageSource;

/**
 * Hears how a sign-in in the browser ended: an error, a denial, or the account's email. Each
 * answer is the address the browser is sent on to. It is the sign-in's MessageSource under these
 * names.
 */
public interface AuthListener extends MessageSource {
  String onError(String message);

  String onDenied();

  String onEmail(String email);

  default String getMessage(String state) {
    return onError(state);
  }

  default String getFallbackMessage() {
    return onDenied();
  }

  default String getSuccessMessage(String state) {
    return onEmail(state);
  }
}
