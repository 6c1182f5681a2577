/*
 * Takes the account name returned by the sign-in panel and stores it as the publisher's chosen
 * account. It then queues the caller's callback on the Swing event thread and hides the panel.
 */
package com.lorromex.edit.publish;

import com.lorromex.editor.Alerts;
import com.lorromex.editor.gui.TextHandler;

import java.awt.EventQueue;

class AccountAuthCallback implements TextHandler {
  final Runnable callback;
  final AccountPublisher publisher;

  AccountAuthCallback(AccountPublisher parent, Runnable cb) {
    this.publisher = parent;
    this.callback = cb;
  }

  @Override
  public void handleText(String message) {
    publisher.storeAccount(message);
    EventQueue.invokeLater(callback);
    Alerts.hidePanel();
  }
}
