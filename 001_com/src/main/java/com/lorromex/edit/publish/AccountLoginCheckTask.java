package com.lorromex.edit.publish;

class AccountLoginCheckTask implements Runnable {

  final AccountListModel model;

  AccountLoginCheckTask(AccountListModel model) {
    this.model = model; 
  }

  @Override
  public void run() {
    // Runs after sign-in; with accounts present the account panel is shown, otherwise the session
    // is only refreshed.
    if (model.publisher.getSession().hasAccounts()) {
      model.publisher.session.showAccountPanel();
    } else {
      model.publisher.session.refresh();
    }
  }

}
