/*
 * Base for publishers that upload to a signed-in account. It keeps the chosen account name and
 * saves it in the editor prefs under "lastUploadAccount." plus the publish type. resolveAccount
 * reconciles that choice with the registry the subclass returns from getSession. getAccountId,
 * getSelection and account-scoped state keys all read the account through it. authenticate shows
 * the sign-in panel; the panel's callbacks store the entered account and then run the caller's
 * Runnable on the event thread.
 */
package com.lorromex.edit.publish;

import com.lorromex.display.DefaultMenuEntry;
import com.lorromex.display.EditButton;
import com.lorromex.display.MenuEntry;
import com.lorromex.display.MenuEntrySource;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.Editor;
import com.lorromex.editor.gui.OAuthPanel;
import com.lorromex.oauth.AccountRegistry;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public abstract class AccountPublisher extends BasePublisher implements FolderPublisher {
  /**
   * Last chosen account, loaded from prefs at construction. It may name an account the registry no
   * longer lists, so read it through resolveAccount, which clears it in that case.
   */
  protected String accountName;

  @Override
  public void setUnloadRunnable(Runnable destroyPlayer) {
    destroyPlayer.run();
  }

  protected AccountPublisher(PublishType type) {
    super(type);
    // if the default account for this upload action was stored previously,
    // try to prepopulate the account selector box with this stored account
    accountName = (String) Editor.getPrefs().get(
            "lastUploadAccount." + type, (Object) null);
  }

  @Override
  public boolean isAvailable() {
    return !getSession().hasAccounts();
  }

  protected abstract AccountRegistry getSession();

  @Override
  public JComponent createComponent() {
    return new EditButton(displayProperties, "edit2.publish.account.header");
  }

  @Override
  public MenuEntrySource getMenuEntrySource() {
    AccountRegistry sess = getSession();
    // Each registry account becomes one entry, with its name in both constructor arguments.
    // AccountListModel.addEntry reads it back through getAction to remove that account.
    List<MenuEntry> entries = new ArrayList<MenuEntry>();
    for (String account: sess.getAccounts()) {
      entries.add(new DefaultMenuEntry(account, account));
    }

    return new AccountListModel(this, sess, entries);
  }

  /**
   * The account the upload goes to: the chosen one while the session still has it.
   */
  protected String getAccountId() {
    return resolveAccount();
  }

  @Override
  public String getSelection() {
    return resolveAccount();
  }

  @Override
  public void select(String account) {
    storeAccount(account);
  }

  /**
   * AccountAuthCallback stores the entered account before queuing callback. AccountInvokeTask, the
   * second argument to showPanel, queues callback without storing anything.
   */
  protected void authenticate(Runnable callback) {
    AccountRegistry session = getSession();
    Alerts.showPanel(
        new OAuthPanel(displayProperties, type.getActionType(),  session, new AccountAuthCallback(this, callback)).getPanel(),
        new AccountInvokeTask(this, callback));
  }

  /**
   * Returns the stored choice while the registry still lists it. Otherwise it forgets the choice
   * and falls back to the first listed account, or null when the list is empty. Example: stored
   * "b" with accounts [a, c] sets accountName to null and returns "a". The fallback is not stored,
   * so a later call repeats the same lookup.
   */
  protected String resolveAccount() {
    AccountRegistry sess = getSession();
    List<String> accounts = sess.getAccounts();
    if (accountName != null) {
      if (accounts.contains(accountName)) {
        return accountName;
      } else {
        // Cleared only in memory; the prefs entry keeps the old name until storeAccount saves
        // another.
        accountName = null;
      }
    }

    if (accountName == null && !accounts.isEmpty()) {
      return accounts.get(0);
    } else {
      return null;
    }
  }

  /**
   * A null account is ignored, leaving both the field and prefs unchanged. Any other name is kept
   * and written to prefs at once.
   */
  void storeAccount(String account) {
    if (account != null) {
      accountName = account;
      Editor.getPrefs().put("lastUploadAccount." + type, account);
      Editor.getPrefs().save();
    }
  }

  @Override
  protected String getQualifiedStateKey(StateName name) {
    String baseKey = super.getQualifiedStateKey(name);
    // Account-scoped state names get the resolved account appended, so each account keeps separate
    // values; for example, base key "k" with account "a" becomes "k.a".
    if (name instanceof AccountScopedState && ((AccountScopedState) name).isAccountScoped()) {
      baseKey += "." + resolveAccount();
    }
    return baseKey;
  }

  @Override
  protected String getStateKey(StateName name) {
    String baseKey = super.getStateKey(name);
    // Uses the same suffix rule as getQualifiedStateKey, so both key forms point at the same
    // account.
    if (name instanceof AccountScopedState && ((AccountScopedState) name).isAccountScoped()) {
      baseKey += "." + resolveAccount();
    }
    return baseKey;
  }
}
