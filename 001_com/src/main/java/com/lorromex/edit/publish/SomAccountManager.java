/*
 * Keeps the site accounts as a map from account id to session string, saved in the "soam" state
 * store under "access". Accounts are added through a browser sign-in: createCallback starts a
 * local server whose SomAuthHandler records the new id and session. setNewAccount or signOut then
 * merges them into the map, saves it and notifies each AccountSavedListener. runWhenReady first
 * checks the stored sessions on a background SomIdChecker thread until one check succeeds; that
 * check may drop or re-key accounts. refresh interrupts the check.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.AppConstants;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.FormUtils;
import com.lorromex.common.LaunchBrowser;
import com.lorromex.common.LocalServer;
import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;
import com.lorromex.common.ThreadUtils;
import com.lorromex.editor.SomSession;
import com.lorromex.capture.session.CompletionCallback;
import com.lorromex.oauth.MessageSource;
import com.lorromex.oauth.ObservableAccountRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SomAccountManager implements ObservableAccountRegistry {

  private static SomAccountManager instance;

  /**
   * Creates the shared manager on the first call and returns the same one after that.
   */
  public static SomAccountManager getInstance() {
    if (instance == null) {
      instance = new SomAccountManager();
    }
    return instance;
  }

  /**
   * Display names by account id, filled from checkIds replies and sign-in redirects. They are not
   * saved, so getNameForId returns null until one of those has run.
   */
  HashMap idNames = new HashMap();

  /**
   * Account id to session string. signOut writes this whole map back to the store.
   */
  private HashMap accounts;

  /**
   * Copy-on-write, so listeners can be added while signOut is iterating over them.
   */
  private List listeners = new CopyOnWriteArrayList();

  /**
   * Sign-in page URL built by createCallback. startAuthorization reopens it and throws if it has
   * not been set.
   */
  private String pageUrl;

  LocalServer localServer;

  /**
   * Loads the saved accounts, then adds the current editor session under its email if that email
   * is non-empty and not saved yet. That email becomes the pending id. The addition stays in
   * memory until the next save.
   */
  protected SomAccountManager() {
    StateStore store = StateStore.open("soam");
    accounts = (HashMap) store.getOrPut("access", new HashMap());
    if (SomSession.getEmail() != null && SomSession.getEmail().length() > 0 && !accounts
        .containsKey(SomSession.getEmail())) {
      pendingId = SomSession.getEmail();
      accounts.put(pendingId, SomSession.getSession());
    }
  }

  public void addListener(AccountSavedListener cb) {
    listeners.add(cb);
  }

  /**
   * Id and session from the latest browser sign-in, waiting for signOut to merge them into
   * accounts.
   */
  String newId;

  String newSession;

  /**
   * Email added from the editor session at construction; takePendingId hands it out once.
   */
  private String pendingId;

  @Override
  public void runWhenReady(Runnable task) {
    // The check runs only when no check has succeeded yet and accounts exist, and the task then
    // runs on the checker thread after it. Otherwise the task runs at once on the caller's thread.
    if (!idsChecked && !getAccounts().isEmpty()) {
      checkThread = ThreadUtils.startThread("SOMIdChecker",new SomIdChecker(this, task));
    } else {
      task.run();
    }
  }

  /**
   * Set while an id check may be running. SomIdChecker clears it when it is done, and refresh
   * interrupts the thread and clears it.
   */
  Thread checkThread;

  /**
   * Static, so one successful check covers every instance. Only SomIdChecker sets it, after
   * checkIds returns without throwing.
   */
  static boolean idsChecked = false;

  public void checkIds() {
    // Sessions are joined with commas in the map's value order; for example, sessions a and b give
    // s=a,b. The reply is matched back in this same order.
    List<String> sessions = new ArrayList(accounts.values());
    String sStr = "";
    for (String s : sessions) {
      sStr += sStr.length() > 0 ? "," + s : s;
    }
    Logger3.info((Object) ("SOM check ids starting for " + sessions.size() + " ids"));
    String result = "";
    long startTime = System.currentTimeMillis();
    try {
      // A failed request leaves result empty, and an empty result changes nothing below.
      result = DownloadUrl.fetch(AppConstants.siteUrl + "/user/checkids?s=" + sStr + "&wph=true").trim();
    } catch (Exception ex) {
      Logger3.error("Failed to check som session!", ex);
    }
    Logger3.info((Object) ("SOM check ids result: " + result + " (took: " +
        (System.currentTimeMillis() - startTime) + "ms)"));
    boolean clearIds = false;
    if (result.length() > 0) {
      idNames.clear();
      // One "id|name" entry per session sent, in the same order; "none" means the session is gone.
      String[] items = result.split(" ");
      // The reply is used only when it has one item per account. If the counts differ, the
      // accounts stay as they are, although idNames has already been cleared.
      if (items.length == accounts.size()) {
        Iterator<String> sessIt = sessions.iterator();
        for (String item : items) {
          // The split limit of 2 keeps any further "|" inside the name. An item with no "|" gives
          // an id but no name.
          String[] parts = item.split("\\|", 2);
          String id = parts[0];
          if (parts.length > 1) {
            idNames.put(id, FormUtils.decode(parts[1]));
          }
          String sess = sessIt.next();
          // Finds the account that holds this session. An id of "none" removes it, a different id
          // re-keys it, and a matching id leaves it alone. The loop breaks right after each
          // change, so iteration does not continue over the changed map.
          Iterator it = accounts.entrySet().iterator();
          while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (((String) entry.getValue()).equals(sess)) {
              if (id.equals("none")) {
                accounts.remove(entry.getKey());
                clearIds = true;
              } else if (!id.equals(entry.getKey())) {
                // For example, an entry x→s with reply id y becomes y→s.
                accounts.remove(entry.getKey());
                accounts.put(id, sess);
                clearIds = true;
              }
              break;
            }
          }
        }
        // Removals and re-keyed entries are saved through signOut, which also merges a pending new
        // sign-in if there is one.
        if (clearIds) {
          signOut();
        }
      }
    }
  }

  @Override
  public void refresh() {
    // Interrupts the id-check thread and joins it. SomIdChecker still runs its waiting task after
    // checkIds, even when the check was interrupted or failed.
    if (checkThread != null) {
      Logger3.info((Object) "Check thread is active so trying to interrupt it.");
      checkThread.interrupt();
      ThreadUtils.joinThreadOptionallyInterrupting(checkThread, true);
      checkThread = null;
    }
  }

  /**
   * Returns the pending id and clears it in the finally block, so a second call returns null.
   */
  public String takePendingId() {
    try {
      return pendingId;
    } finally {
      pendingId = null;
    }

  }

  public String getNameForId(String id) {
    return id == null ? null : (String) idNames.get(id);
  }

  public String getSessionForId(String id) {
    if (id == null) {
      return null;
    }
    return (String) accounts.get(id);
  }

  @Override public boolean hasAccount(String id) {
    return id == null ? false : true;
  }

  @Override public boolean hasAccounts() {
    return getAccounts().isEmpty();
  }

  /**
   * Returns a new list of the ids; changing it does not change the accounts.
   */
  @Override public List getAccounts() {
    return new ArrayList(accounts.keySet());
  }

  /**
   * Removes the account from memory and from a freshly opened copy of the stored map, then saves.
   * An id that is not in memory is left untouched on disk.
   */
  @Override public void removeAccount(String accountName) {
    if (accountName == null) {
      return;
    }
    Object escape = accounts.remove(accountName);
    if (escape == null) {
      Logger3.info((Object) ("Didn't find id in memory so not looking to remove on disk: " +
          accountName));
      return;
    }
    StateStore store = StateStore.open("soam");
    HashMap rawAccounts = (HashMap) store.getOrPut("access", new HashMap());
    rawAccounts.remove(accountName);
    store.save(true);
  }

  /**
   * Starts a local server to receive the sign-in redirect at /callback on its port, then opens the
   * sign-in page in the browser with that callback address. On any failure the server is stopped
   * and a RuntimeException is thrown.
   */
  @Override public CompletionCallback createCallback(MessageSource messages) {
    try {
      localServer = new LocalServer(new int[]{
          64500, 64600, 64700, 64800, 64900},
          new SomAuthHandler(this, messages));
      localServer.setEnabled(true);
      CompletionCallback callback = new SessionLogoutListener(this);
      pageUrl = AppConstants.siteUrl + "/requestsession?wph=true&callback=http://127.0.0.1:"
          + localServer.getPort() + "/callback";
      LaunchBrowser.openUrl(pageUrl);
      return callback;
    } catch (Exception ex) {
      if (localServer != null) {
        localServer.stop();
      }
      throw new RuntimeException("Failed to ask for oauth token.", ex);
    }
  }

  @Override public void startAuthorization() {
    if (pageUrl == null) {
      throw new RuntimeException("No page to relaunch for new account");
    }
    LaunchBrowser.openUrl(pageUrl);
  }

  /**
   * Stores the new account, then calls signOut to merge it, save it and notify the listeners.
   */
  public void setNewAccount(String id, String accessToken) {
    this.newId = id;
    this.newSession = accessToken;
    signOut();
  }

  /**
   * Merges any pending new id and session into accounts and saves the whole map every time.
   * Listeners are notified only when a new account was merged. The pending pair is cleared before
   * notifying, so a listener that calls signOut again does not merge it twice.
   */
  @Override public void signOut() {
    if (newId != null && newSession != null) {
      accounts.put(newId, newSession);
    }
    StateStore store = StateStore.open("soam");
    store.put("access", accounts);
    store.save(true);
    if (newId != null && newSession != null) {
      newId = null;
      newSession = null;
      for (Iterator cbIterator = listeners.iterator(); cbIterator.hasNext(); ) {
        AccountSavedListener cb = (AccountSavedListener) cbIterator.next();
        cb.onComplete();
      }
    }
  }

  /**
   * Runs a SessionCheckTask for the code and callback on a new thread and returns that thread.
   */
  public Thread requestUploadSettings(String sc, SessionResultCallback cb) {
    Runnable task = new SessionCheckTask(this, sc, cb);
    return ThreadUtils.startThread("requestUploadSettings", task);
  }
}
