/*
 * Action that shows the owning task's error page with a fixed message saying setup failed.
 */
package com.lorromex.editor.gui;

class SetupErrorTask implements Runnable {
    final OAuthStartTask owner;

    SetupErrorTask(OAuthStartTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.task.showHtml("error", "ERROR", "Failed to setup.");
    }
}
