package com.lorromex.editor;

final class NamedRunnable implements Runnable {

    final String	name;
    final Runnable	task;

    NamedRunnable(String name, Runnable task) {
        this.name = name;
        this.task = task;
    }

    /**
     * Passes the task to the alert instead of running it directly.
     */
    @Override
    public void run() {
        Alerts.showAlert(this.name, this.task);
    }
}
