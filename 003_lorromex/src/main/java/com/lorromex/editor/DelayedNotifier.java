/*
 * Carries a title and message and, when run, hands them to the event thread in a DeferredCall, so
 * it can be started from any thread while DeferredCall runs on the event dispatch thread.
 */
package com.lorromex.editor;

import java.awt.EventQueue;

class DelayedNotifier implements Runnable {
    final String title;
    final String message;
    final OAuthLinkListener owner;

    DelayedNotifier(OAuthLinkListener oAuthLinkListener, String title2, String message2) {
        owner = oAuthLinkListener;
        title = title2;
        message = message2;
    }

    public void run() {
        EventQueue.invokeLater(new DeferredCall(this));
    }
}
