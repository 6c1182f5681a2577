/*
 * Sign-in step that runs once an account has been found. It marks the session busy and asks the
 * registry to run an AuthCallbackTask when ready, and it does nothing if the publisher was reset.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.ResultCallback;
import com.lorromex.oauth.ObservableAccountRegistry;

class AuthWaitTask implements Runnable {

  final AbstractGooglePublish publish;

  final ResultCallback callback;

  AuthWaitTask(AbstractGooglePublish publish, ResultCallback callback) {
    this.publish = publish;
    this.callback = callback;
  }

  @Override public void run() {
    if (publish.stopped) {
      return;
    }
    // AuthDoneTask clears this flag when the registry reports that it is ready.
    publish.session.setBusy(true);
    ((ObservableAccountRegistry) publish.getSession()).runWhenReady(new AuthCallbackTask(this));
  }
}
