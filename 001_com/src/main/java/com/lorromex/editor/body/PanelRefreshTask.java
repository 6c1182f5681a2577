/*
 * Runnable that hides the body's add-edit menu when run.
 */
package com.lorromex.editor.body;

class PanelRefreshTask implements Runnable {
    final Edit2Body body;

    PanelRefreshTask(Edit2Body body) {
        this.body = body;
    }

    @Override
    public void run() {
        this.body.hideAddEditMenu();
    }
}
