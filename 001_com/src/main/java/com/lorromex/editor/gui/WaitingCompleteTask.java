/*
 * Completion action for the waiting page; it relaunches OAuth on the task reached through its
 * WaitingStarter.
 */
package com.lorromex.editor.gui;

class WaitingCompleteTask implements Runnable {
    final WaitingStarter owner;

    WaitingCompleteTask(WaitingStarter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.task.relaunchOAuth();
    }
}
