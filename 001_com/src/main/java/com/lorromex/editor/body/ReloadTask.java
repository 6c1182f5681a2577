/*
 * Runnable that calls the owner's updateSidebarWidth when it runs.
 */
package com.lorromex.editor.body;

class ReloadTask implements Runnable {
    final Edit2Body owner;

    ReloadTask(Edit2Body edit2Body) {
        this.owner = edit2Body;
    }

    @Override
    public void run() {
        owner.updateSidebarWidth();
    }
}
