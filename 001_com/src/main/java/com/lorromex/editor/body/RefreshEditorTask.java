/*
 * Runnable that calls the owner's refreshSelectToWindow when it runs.
 */
package com.lorromex.editor.body;

class RefreshEditorTask implements Runnable {
    final Edit2Body owner;

    RefreshEditorTask(Edit2Body edit2Body) {
        this.owner = edit2Body;
    }

    @Override
    public void run() {
        owner.refreshSelectToWindow();
    }
}
