/*
 * Runs a task, then repacks and shows the floating window, so the window is sized to whatever the
 * task changed.
 */
package com.lorromex.editor.body;

class RunThenShowRunnable implements Runnable {
    final Edit2PreviewBody owner;
    final Runnable task;

    RunThenShowRunnable(Edit2PreviewBody owner, Runnable task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
        owner.floatingWindow.repack();
        owner.floatingWindow.setVisible(true);
    }
}
