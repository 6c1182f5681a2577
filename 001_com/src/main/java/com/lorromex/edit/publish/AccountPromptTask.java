/*
 * Queued when removing an account leaves none to resolve. Running it starts sign-in through the
 * model's clearEntries.
 */
package com.lorromex.edit.publish;

class AccountPromptTask implements Runnable {

  final AccountListModel model;

  AccountPromptTask(AccountListModel model) {
    this.model = model; 
  }

  @Override
  public void run() {
    model.clearEntries();
  }

}
