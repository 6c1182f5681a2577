package com.lorromex.edit.publish;

import com.lorromex.capture.session.CompletionCallback;

/** Stops the account manager's local server once the callback completes. */
class SessionLogoutListener implements CompletionCallback {
    final SomAccountManager owner;

    SessionLogoutListener(SomAccountManager oauthFactory) {
        owner = oauthFactory;
    }

    @Override
    public void onComplete() {
        // Completion always stops the owner's local server and does nothing else.
        owner.localServer.stop();
    }
}
