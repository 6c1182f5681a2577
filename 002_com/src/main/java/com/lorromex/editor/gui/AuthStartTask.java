/*
 * Starts the authorization, stores the returned flow on the panel two owners up, then posts
 * WaitingStatusTask to the event thread.
 */
package com.lorromex.editor.gui;

import java.awt.EventQueue;

class AuthStartTask implements Runnable {

    final OAuthEventHandler owner;

    AuthStartTask(OAuthEventHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.owner.flow = this.owner.owner.authenticator.startAuthorization(new AuthCallbackHandler(this));
        EventQueue.invokeLater(new WaitingStatusTask(this));
    }
}
