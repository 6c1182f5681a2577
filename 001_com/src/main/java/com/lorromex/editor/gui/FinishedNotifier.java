/*
 * Action given to the finished page; running it finishes OAuth on the task reached through the
 * callback and start task.
 */
package com.lorromex.editor.gui;

class FinishedNotifier implements Runnable {
    final EmailVerificationCallback owner;

    FinishedNotifier(EmailVerificationCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.task.finishOAuth();
    }
}
