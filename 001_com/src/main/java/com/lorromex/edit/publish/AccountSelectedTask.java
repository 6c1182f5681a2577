/*
 * Queued by AccountListModel when removing an account changes which account resolves. Running it
 * refreshes the publisher's session.
 */
package com.lorromex.edit.publish;

class AccountSelectedTask implements Runnable {

  final AccountListModel model;

  AccountSelectedTask(AccountListModel model) {
    this.model = model; 
  }

  @Override
  public void run() {
    model.publisher.session.refresh();
  }

}
