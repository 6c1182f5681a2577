/*
 * Last step of sign-in, on the event thread. Unless reset has stopped the publisher, it clears the
 * session's busy flag and reports success to the caller's callback.
 */
package com.lorromex.edit.publish;

class AuthDoneTask implements Runnable {

  final AuthCallbackTask authCallback;

  AuthDoneTask(AuthCallbackTask authCallback) {
    this.authCallback = authCallback;
  }

  @Override public void run() {
    if (authCallback.waitTask.publish.stopped) {
      return;
    }
    authCallback.waitTask.publish.session.setBusy(false);
    authCallback.waitTask.callback.onResult(true);
  }
}
