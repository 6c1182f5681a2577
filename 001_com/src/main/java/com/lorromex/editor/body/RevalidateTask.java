/*
 * Runnable that calls the owner's updateLayout, the same as RefreshLayoutTask.
 */
package com.lorromex.editor.body;

class RevalidateTask implements Runnable {
    final Edit2Body owner;

    RevalidateTask(Edit2Body edit2Body) {
        this.owner = edit2Body;
    }

    @Override
    public void run() {
        owner.updateLayout();
    }
}
