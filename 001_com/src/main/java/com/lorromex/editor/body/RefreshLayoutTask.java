/*
 * Runnable that calls the owner's updateLayout, the same as RevalidateTask.
 */
package com.lorromex.editor.body;

class RefreshLayoutTask implements Runnable {
    final Edit2Body owner;

    RefreshLayoutTask(Edit2Body edit2Body) {
        this.owner = edit2Body;
    }

    @Override
    public void run() {
        owner.updateLayout();
    }
}
