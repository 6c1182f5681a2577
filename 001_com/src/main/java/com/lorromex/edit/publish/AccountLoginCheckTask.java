package com.lorromex.edit.publish;

class AccountLoginCheckTask implements Runnable {

  final AccountListModel model;

  AccountLoginCheckTask(AccountListModel model) {
    this.model = model; 
  }

  @Override
  public void run() {
    // Runs after sign-in; with accounts present the publish window is shown again, otherwise it
    // is only refreshed.
    if (model.publisher.getSession().hasAccounts()) {
      model.publisher.session.show();
    } else {
      model.publisher.session.refresh();
    }
  }

}
