/*
 * Starts the browser listener; StartupTask schedules this to run five seconds after it is
 * scheduled.
 */
package com.lorromex.editor;

class StartBrowserListenerTask implements Runnable {

    final StartupTask owner;

    StartBrowserListenerTask(StartupTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.main.startBrowserListener();
    }
}
