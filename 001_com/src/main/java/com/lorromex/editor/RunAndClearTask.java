package com.lorromex.editor;

final class RunAndClearTask implements Runnable {
    final Runnable task;

    RunAndClearTask(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Clear the blocking flag before running the task
        Alerts.blockingActive = false;
        // Clears Alerts.blockingActive whether or not a task was given; a null task is allowed.
        if (task != null)
            task.run();
    }
}
