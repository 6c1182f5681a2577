/*
 * Action that shows the task's waiting page and passes a WaitingCompleteTask, which relaunches
 * OAuth when run.
 */
package com.lorromex.editor.gui;

class WaitingStarter implements Runnable {
    final OAuthStartTask owner;

    WaitingStarter(OAuthStartTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.task.showPage("waiting", new WaitingCompleteTask(this));
    }
}
