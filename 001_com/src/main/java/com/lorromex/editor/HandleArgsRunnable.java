/*
 * Run from the AWT event queue by HandleArgsTask, it calls handleArgs with the listener's stored
 * arguments.
 */
package com.lorromex.editor;

class HandleArgsRunnable implements Runnable {
    final HandleArgsTask task;

    HandleArgsRunnable(HandleArgsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.listener.startAppMain.handleArgs(this.task.listener.args);
    }
}
