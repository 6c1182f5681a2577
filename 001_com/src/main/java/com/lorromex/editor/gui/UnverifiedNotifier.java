/*
 * Action given to the unverified page; running it starts OAuth again on the task reached through
 * the callback and start task.
 */
package com.lorromex.editor.gui;

class UnverifiedNotifier implements Runnable {
    final EmailVerificationCallback owner;

    UnverifiedNotifier(EmailVerificationCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.task.startOAuth();
    }
}
