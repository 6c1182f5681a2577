/*
 * Menu model for the account selector, holding one entry per account in the registry. Adding an
 * entry removes the account named by its action from the registry, then compares the resolved
 * account before and after. Depending on the result it queues a sign-in prompt or a refresh on the
 * event thread. Clearing entries starts sign-in.
 */
package com.lorromex.edit.publish;

import com.lorromex.display.MenuEntry;
import com.lorromex.display.MutableMenuEntrySource;
import com.lorromex.oauth.AccountRegistry;

import java.awt.EventQueue;
import java.util.List;

class AccountListModel implements MutableMenuEntrySource {
  final List accounts;
  final AccountRegistry session;
  final AccountPublisher publisher;

  AccountListModel(AccountPublisher accountPublisher, AccountRegistry sess,
      List entries) {
    this.publisher = accountPublisher;
    this.session = sess;
    this.accounts = entries;
  }

  @Override
  public boolean removeEntry(MenuEntry entry) {
    return true;
  }

  @Override
  public void addEntry(MenuEntry newEntry) {

    // logging out doesn't guarantee an account logged out is the current
    // account
    String prior = publisher.resolveAccount();
    session.removeAccount(newEntry.getAction());
    String next = publisher.resolveAccount();
    // There are three outcomes. If no account is left, AccountPromptTask is queued to start
    // sign-in. If the same account still resolves, nothing happens. If a different one resolves,
    // AccountSelectedTask is queued: for example, with accounts [a, b] and a resolved, removing a
    // makes b resolve.
    if (next == null || next.equals(prior)) {
      if (next == null) {
        EventQueue.invokeLater(new AccountPromptTask(this));
      }
    } else {
      EventQueue.invokeLater(new AccountSelectedTask(this));
    }

  }

  @Override
  public void clearEntries() {
    // AccountLoginCheckTask is the callback that sign-in queues once it ends.
    publisher.authenticate(new AccountLoginCheckTask(this));
  }

  @Override
  public List getEntries() {
    return accounts;
  }
  
}
