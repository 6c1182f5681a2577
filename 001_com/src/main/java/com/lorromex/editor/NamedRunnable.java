/*
 * Defers an alert: when run, it calls Alerts.showAlert with the stored name, closeable flag and
 * task, so the alert can be queued as a Runnable.
 */
package com.lorromex.editor;

final class NamedRunnable implements Runnable {

    final String	name;
    final boolean	closeable;
    final Runnable	task;

    NamedRunnable(String name, boolean closeable, Runnable task) {
        this.name = name;
        this.closeable = closeable;
        this.task = task;
    }

    @Override
    public void run() {
        Alerts.showAlert(this.name, this.closeable, this.task);
    }
}
