/*
 * Base for publishers that sign in to a Google account, where sign-in has to wait until the extra
 * publish jars are present. ensureLoggedIn builds a chain of small runnables. The jar wait runs a
 * JarsReadyWaiter, which hops to the AWT event thread and looks for an account. It then runs an
 * AuthWaitTask that keeps the session busy until the account registry is ready. The stopped flag,
 * set by reset, is checked at each hop so that a cancelled sign-in ends without calling back.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.ThreadUtils;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.GoogleDataLoader;
import com.lorromex.editor.gui.ProgressPanel;
import com.lorromex.oauth.ObservableAccountRegistry;

import java.util.Collections;

public abstract class AbstractGooglePublish extends AccountPublisher {

  protected AbstractGooglePublish(PublishType type) {
    super(type);
    // The Google sign-in and uploads read the client's config, registered here for them.
    com.lorromex.CustomPublishBasicUploadWithSelect.setupOAuth();
    Logger3.info((Object) "Trying to load extra publish jars if they are here...");
    if (GoogleDataLoader.needsDownload()) {
      Logger3.info((Object) "Looks like extra publish jars not here yet.");
    }
  }

  /**
   * Set by reset; AuthWaitTask, AuthDoneTask and ReadyCheckTask each return early once it is true.
   */
  boolean stopped;

  /**
   * Started by waitForJars only when a download is needed; it stays null when the jars are already
   * present.
   */
  Thread waitThread;

  /**
   * The chain is built inside out: the login check is wrapped by the jar waiter, so the account is
   * only looked at once the jars are available.
   */
  @Override public void ensureLoggedIn(final ResultCallback resultCallback) {
    Runnable loginCheck = new AuthWaitTask(this, resultCallback);
    waitForJars(new JarsReadyWaiter(this, loginCheck, resultCallback));
  }

  @Override public void reset() {
    // The stop flag is set before the refresh, so a chain step that wakes during the refresh
    // already sees it. SomAccountManager's refresh interrupts and joins its id-check thread.
    stopped = true;
    ((ObservableAccountRegistry) getSession()).refresh();
  }

  protected void waitForJars(Runnable jarsReady) {
    if (!GoogleDataLoader.needsDownload()) {
      jarsReady.run();
      return;
    }
    // The progress text names the service: Google Drive for gdocsUpload, and YouTube for any other
    // type.
    String typeName = "YouTube";
    if (type == PublishType.gdocsUpload) {
      typeName = "Google Drive";
    }
    // The map supplies typeName for the TYPE placeholder, in either the configured text or the
    // default one.
    String html = displayProperties.resolveValue("googlepublisher", "preparing.html",
        "<b>Preparing to talk to TYPE for the first time... <b>",
        Collections.singletonMap("TYPE", typeName));
    String fail = displayProperties.getTextOr("googlepublisher", "error.html",
        "Sorry, we failed to download a file we need.  Is your network restricted?");
    final ProgressPanel panel = new ProgressPanel(html);
    Alerts.showPanel(panel.getRoot(), new InterruptRunnable(this));
    // The ready runnable, the panel and the failure text go to a PublishRunnable on its own
    // thread, so the caller is not blocked while the download is awaited.
    waitThread = ThreadUtils.startThread("WaitForGoogleJarsDownload",
        new PublishRunnable(this, panel, jarsReady, fail));
  }
}
